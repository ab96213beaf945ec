/*
 * Every public request becomes a task handed to execute(), which runs it on the single worker
 * thread and posts the result or exception back to the main thread for the task's listener. Server
 * calls go through get(), which checks the status and hands the XML body to a reader; the
 * registration reader writes the id and locale to SharedPreferences and the preferences to the
 * model. Reported page views collect under a session that currentSession() creates lazily;
 * flushPageviews sends and deletes them, and both it and reset start a new session for later
 * views. Saved images are downloaded into the model's media directory before their row is written.
 */
package com.garrotor.capi;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.bravevan.networkcore.di.HostSetting;
import com.garrotor.advert.VerveAdApi;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The content API client. Its server is named by {@link #HOST}, which the app's host setting maps
 * to a base URL. The work runs on one worker thread, in the order it was asked for; the listeners
 * are called on the main thread. Content, the hierarchy, saved stories and media, preferences and
 * page views are kept in a SQLite model.
 */
public class VerveImpl implements Verve {

    /** Placeholder host of the content API server. */
    public static final String HOST = "capi.garrotor.example";

    /**
     * Keys in the settings file; the presence of REGISTRATION_ID alone decides isRegistered, and
     * DEVICE_ID survives reset.
     */
    private static final String REGISTRATION_ID = "registrationId", APPLICATION_VERSION = "applicationVersion",
            LOCALE_KEY = "localeKey", LOCALE_NAME = "localeName", DEVICE_ID = "deviceId";

    private final Context context;
    private final String appKey, appVersion;
    private final SharedPreferences settings;
    private final SqliteContentModel model;
    private final RequestDispatcher dispatcher = new RequestDispatcher();
    /**
     * One thread runs the tasks in submission order, so a task queued later sees the model after
     * earlier ones, e.g. a reset after a queued save.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VerveAdApi adApi;
    /**
     * These three are written on one thread and read on another, hence volatile.
     */
    private volatile CapiStatusListener statusListener;
    private volatile Location location;
    private volatile UserPreferences userPreferences;
    /**
     * Used only by getPostCode on the worker thread.
     */
    private Location postCodeLocation;
    private String postCode;
    /**
     * -1 means no current session; guarded by this object's lock in currentSession, reset and
     * flushPageviews.
     */
    private long sessionId = -1;

    public VerveImpl(Context context, String appKey, String appVersion) {
        // The application context is kept so the client doesn't hold on to the caller's context.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.settings = context.getSharedPreferences("verve_capi", Context.MODE_PRIVATE);
        this.model = new SqliteContentModel(this.context);
        this.adApi = new VerveAdApi(this.context);
    }

    /**
     * A task whose result nobody waits for.
     */
    private abstract static class Job<T> extends AbstractVerveTask<T> {
        @Override
        public void finishedSuccessfully(T result) {
        }

        @Override
        public void failed(Exception exception) {
            // Failures of these tasks are only logged.
            Logger.logWarning("Content API job failed", exception);
        }
    }

    <T> void execute(final AbstractVerveTask<T> task) {
        // Set before queuing so the task can reach this client while it runs.
        task.api = this;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Either the result or the Exception from call is posted, so the listener
                    // method runs on the main thread, never on the worker.
                    final T result = task.call();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.finishedSuccessfully(result);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.failed(e);
                        }
                    });
                }
            }
        });
    }

    ContentModel getContentModel() {
        return model;
    }

    RequestDispatcher getRequestDispatcher() {
        return dispatcher;
    }

    String getBaseUrl() {
        // Example: the path "register" becomes the mapped base URL followed by /capi/register.
        return HostSetting.baseFor(HOST) + "/capi/";
    }

    private Uri.Builder url(String path) {
        // appendEncodedPath adds the path as already encoded; query parameters added later are
        // encoded by the builder.
        return Uri.parse(getBaseUrl()).buildUpon().appendEncodedPath(path);
    }

    private interface XmlReader<T> {
        T read(XmlPullParser xpp) throws Exception;
    }

    /**
     * GETs an XML document and reads it from its root element. A 4xx answer is a refusal
     * (IllegalStateException), any other status but 200 an IOException.
     */
    private <T> T get(Uri.Builder url, XmlReader<T> reader) throws Exception {
        HttpResponse response = null;
        try {
            response = dispatcher.doGet(url.toString());
            int status = response.getStatusLine().getStatusCode();
            if (status >= 400 && status < 500)
                throw new IllegalStateException("Refused with " + status + ": " + url);
            if (status != 200)
                throw new IOException("Request failed with " + status + ": " + url);
            XmlPullParser xpp = Xml.newPullParser();
            // The body is read through Logger.debugDump, and nextTag leaves the parser on the
            // root's start tag, where each reader starts.
            xpp.setInput(Logger.debugDump(url.toString(), response.getEntity().getContent()), null);
            xpp.nextTag();
            return reader.read(xpp);
        } finally {
            // Runs whether reading succeeded or threw.
            VerveUtils.finished(response);
        }
    }

    private static List<Locale> readLocales(XmlPullParser xpp) throws Exception {
        List<Locale> locales = new ArrayList<Locale>();
        // nextTag gives START_TAG for each child of the current element and END_TAG at its close,
        // ending the loop; skipElement passes over each child, so unknown elements are ignored.
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            if ("locale".equals(xpp.getName()))
                locales.add(new Locale(xpp.getAttributeValue(null, "key"), xpp.getAttributeValue(null, "name")));
            VerveUtils.skipElement(xpp);
        }
        return locales;
    }

    /**
     * Stores a registration, or returns the locales to choose from.
     */
    private List<Locale> readRegistration(XmlPullParser xpp) throws Exception {
        // A locales root means the server wants a locale chosen; nothing is stored then.
        if ("locales".equals(xpp.getName()))
            return readLocales(xpp);
        Logger.assertTrue("registration".equals(xpp.getName()));
        // The registration values are collected here but committed only after the preferences are
        // read and stored, so a failure while reading leaves the old registration.
        SharedPreferences.Editor editor = settings.edit()
                .putString(REGISTRATION_ID, xpp.getAttributeValue(null, "registrationId"))
                .putString(APPLICATION_VERSION, xpp.getAttributeValue(null, "applicationVersion"))
                .putString(LOCALE_KEY, xpp.getAttributeValue(null, "locale"))
                .putString(LOCALE_NAME, xpp.getAttributeValue(null, "localeName"));
        UserPreferences preferences = new UserPreferences();
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            if ("preference".equals(xpp.getName()))
                preferences.values.put(xpp.getAttributeValue(null, "key"), xpp.getAttributeValue(null, "value"));
            VerveUtils.skipElement(xpp);
        }
        model.setPreferences(preferences);
        userPreferences = preferences;
        editor.commit();
        // null tells finishedSuccessfully that registration completed.
        return null;
    }

    @Override
    public boolean isRegistered() {
        return settings.getString(REGISTRATION_ID, null) != null;
    }

    @Override
    public void registerWithVerve(RegistrationListener listener) {
        registerWithVerve(null, listener);
    }

    @Override
    public void registerWithVerve(final Locale locale, final RegistrationListener listener) {
        execute(new AbstractVerveTask<List<Locale>>() {
            @Override
            public List<Locale> call() throws Exception {
                // getDeviceId may create and store the device id here, on the worker thread.
                Uri.Builder url = url("register").appendQueryParameter("appKey", appKey)
                        .appendQueryParameter("appVersion", appVersion).appendQueryParameter("deviceId", getDeviceId());
                if (locale != null)
                    url.appendQueryParameter("locale", locale.getKey());
                return get(url, new XmlReader<List<Locale>>() {
                    @Override
                    public List<Locale> read(XmlPullParser xpp) throws Exception {
                        return readRegistration(xpp);
                    }
                });
            }

            @Override
            public void finishedSuccessfully(List<Locale> locales) {
                if (locales == null)
                    listener.onRegistrationFinished();
                else
                    listener.onRegistrationLocaleNeeded(locales);
            }

            @Override
            public void failed(Exception e) {
                // Only IOExceptions get a network cause; a 4xx refusal, a parse error or any other
                // exception is reported as RegistrationError.
                listener.onRegistrationFailed(e instanceof IOException ? VerveError.createFromException(e)
                        : new VerveError(VerveError.Cause.RegistrationError));
            }
        });
    }

    @Override
    public ApiInfo getApiInfo() {
        return new ApiInfo(settings.getString(APPLICATION_VERSION, null), settings.getString(REGISTRATION_ID, null));
    }

    @Override
    public UserPreferences getUserPreferences() {
        // Unregistered gives null even when preferences are cached; otherwise the model is read
        // once, on the calling thread, and the result is cached.
        if (!isRegistered())
            return null;
        if (userPreferences == null)
            userPreferences = model.getPreferences();
        return userPreferences;
    }

    @Override
    public Locale getLocale() {
        String key = settings.getString(LOCALE_KEY, null);
        // The locale name falls back to its key.
        return key == null ? null : new Locale(key, settings.getString(LOCALE_NAME, key));
    }

    private String localeKey() {
        // The empty string when unregistered, the same key the model uses for a null locale.
        return settings.getString(LOCALE_KEY, "");
    }

    @Override
    public void getLocales(final LocaleListener listener) {
        execute(new AbstractVerveTask<List<Locale>>() {
            @Override
            public List<Locale> call() throws Exception {
                return get(url("locales").appendQueryParameter("appKey", appKey).appendQueryParameter("appVersion", appVersion),
                        new XmlReader<List<Locale>>() {
                            @Override
                            public List<Locale> read(XmlPullParser xpp) throws Exception {
                                return readLocales(xpp);
                            }
                        });
            }

            @Override
            public void finishedSuccessfully(List<Locale> locales) {
                listener.onLocalesRecieved(locales);
            }

            @Override
            public void failed(Exception e) {
                listener.onLocalesFailed(VerveError.createFromException(e));
            }
        });
    }

    @Override
    public VerveAdApi getAdApi() {
        return adApi;
    }

    @Override
    public void setLocation(final Location location) {
        // The field is set at once so getPostCode sees the new location even before the queued
        // session update runs.
        this.location = location;
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() {
                model.updatePageViewSession(localeKey(), location);
                return true;
            }
        });
    }

    /**
     * Postal code of the location last set, from the geocoder; null if unknown. Called on the
     * worker thread.
     */
    String getPostCode() {
        Location current = location;
        if (current == null || !Geocoder.isPresent())
            return null;
        // Compared by identity: a new Location object triggers one geocoder lookup, while the same
        // object reuses the cached code, null included. postCode is cleared before the lookup so a
        // failed or empty lookup leaves null.
        if (current != postCodeLocation) {
            postCodeLocation = current;
            postCode = null;
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(current.getLatitude(), current.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty())
                    postCode = addresses.get(0).getPostalCode();
            } catch (IOException e) {
                Logger.logDebug("No postal code for " + current, e);
            }
        }
        return postCode;
    }

    @Override
    public void getContent(ContentRequest request, ContentListener listener) {
        execute(new GetContentTask(listener, getBaseUrl(), request));
    }

    /**
     * Loads the hierarchy of the registered locale from the server, or the stored one when the
     * server can't be reached.
     */
    @Override
    public void getContetHierarchy(final HierarchyListener listener) {
        execute(new AbstractVerveTask<DisplayBlock>() {
            @Override
            public DisplayBlock call() throws Exception {
                Uri.Builder url = url("hierarchy").appendQueryParameter("registrationId", getApiInfo().getRegistrationId())
                        .appendQueryParameter("locale", localeKey());
                try {
                    DisplayBlock root = get(url, new XmlReader<DisplayBlock>() {
                        @Override
                        public DisplayBlock read(XmlPullParser xpp) throws Exception {
                            // The reader moves to the first block element and parses the tree from
                            // it.
                            VerveUtils.skipToTag(xpp, "block");
                            DisplayBlock block = new DisplayBlock();
                            block.parse(xpp);
                            return block;
                        }
                    });
                    // Stored under the same locale key that was sent, since getLocale and
                    // localeKey both read LOCALE_KEY.
                    model.updateContentHierachy(getLocale(), root);
                    return root;
                } catch (IOException e) {
                    DisplayBlock stored = model.getContentHierachy(getLocale());
                    if (stored == null)
                        throw e;
                    return stored;
                }
            }

            @Override
            public void finishedSuccessfully(DisplayBlock root) {
                listener.onHierarchyRecieved(root);
            }

            @Override
            public void failed(Exception e) {
                listener.onHierarchyFailed(VerveError.createFromException(e));
            }
        });
    }

    @Override
    public void search(SearchRequest request, SearchListener listener) {
        execute(new SearchTask(listener, getBaseUrl(), request));
    }

    @Override
    public void contentLookup(ContentLookupRequest request, ContentLookupListener listener) {
        execute(new ContentLookupTask(listener, getBaseUrl(), request));
    }

    @Override
    public void setCapiStatusListener(CapiStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Acts on the api status of a content response (see Channel.getApiStatus).
     */
    void reportApiStatus(final String status) {
        // null and ok need no action; unknown statuses reach no listener method.
        if (status == null || "ok".equals(status))
            return;
        if ("reregister".equals(status))
            settings.edit().remove(REGISTRATION_ID).commit();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one set after this call still
                // receives it.
                CapiStatusListener listener = statusListener;
                if (listener == null)
                    return;
                if ("reregister".equals(status))
                    listener.reregistrationRequired();
                else if ("update".equals(status))
                    listener.updateAvailable();
                else if ("hierarchy".equals(status))
                    listener.hiearachyUpdated();
            }
        });
    }

    @Override
    public void reset() {
        // Settings are cleared at once while the database wipe is queued, so tasks already queued
        // run before it; the device id is kept.
        settings.edit().remove(REGISTRATION_ID).remove(APPLICATION_VERSION).remove(LOCALE_KEY).remove(LOCALE_NAME).commit();
        userPreferences = null;
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() {
                // Resetting the session under the lock makes the next page view open a new session
                // row after the wipe.
                synchronized (VerveImpl.this) {
                    sessionId = -1;
                }
                model.clear();
                return true;
            }
        });
    }

    @Override
    public String getDeviceId() {
        String id = settings.getString(DEVICE_ID, null);
        // Generated once and stored, so later calls return the same id.
        if (id == null) {
            id = UUID.randomUUID().toString();
            settings.edit().putString(DEVICE_ID, id).commit();
        }
        return id;
    }

    @Override
    public void save(ContentItem item, boolean isVideo) {
        execute(new SaveStoryTask(item, true, isVideo));
    }

    @Override
    public void unsave(ContentItem item, boolean isVideo) {
        execute(new SaveStoryTask(item, false, isVideo));
    }

    @Override
    public void getMedia(final MediaListener listener, final boolean images) {
        execute(new AbstractVerveTask<List<MediaItem>>() {
            @Override
            public List<MediaItem> call() {
                List<MediaItem> media = new ArrayList<MediaItem>();
                // Only saved media, kept when the MIME type starts with image/ or video/ as asked.
                for (MediaItem item : model.getAllMediaItems(true))
                    if (item.getMediaType().startsWith(images ? "image/" : "video/"))
                        media.add(item);
                return media;
            }

            @Override
            public void finishedSuccessfully(List<MediaItem> media) {
                listener.onMediaRecieved(media);
            }

            @Override
            public void failed(Exception e) {
                listener.onMediaFailed(VerveError.createFromException(e));
            }
        });
    }

    private static String sized(String url, String query) {
        // Example: img.jpg with width=640 gives img.jpg?width=640; img.jpg?v=2 gives
        // img.jpg?v=2&width=640.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private void download(String url, File file) throws IOException {
        HttpResponse response = null;
        try {
            response = dispatcher.doGet(HostSetting.resolve(url));
            // A non-200 answer stops before any file is created.
            if (response.getStatusLine().getStatusCode() != 200)
                throw new IOException("Download failed with " + response.getStatusLine().getStatusCode() + ": " + url);
            // Creates the media directory on the first download.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                response.getEntity().writeTo(out);
            } finally {
                out.close();
            }
        } finally {
            VerveUtils.finished(response);
        }
    }

    /**
     * Downloads the image at the given width and its thumbnail, and keeps the item as saved.
     */
    @Override
    public void saveMedia(final MediaItem item, final int thumbWidthPx, final int thumbHeightPx, final int imageWidthPx) {
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String hash = VerveUtils.md5(item.getUrl());
                download(sized(item.getUrl(), "width=" + imageWidthPx), model.mediaFile(hash, imageWidthPx));
                // The thumbnail comes from the thumbnail URL when there is one, else from the full
                // URL, with size and crop parameters either way.
                String thumb = item.getThumbUrl() != null ? item.getThumbUrl() : item.getUrl();
                download(sized(thumb, "width=" + thumbWidthPx + "&height=" + thumbHeightPx + "&crop=true"), model.mediaFile(hash, thumbWidthPx));
                item.setSaved(true);
                // The row is written only after both downloads succeed; it carries no page view
                // (-1) and replaces any earlier row for the URL.
                model.addMediaItem(item, -1, 0, 1);
                return true;
            }
        });
    }

    @Override
    public void unsaveMedia(final MediaItem item) {
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() {
                model.removeMediaItem(item);
                item.setSaved(false);
                return true;
            }
        });
    }

    @Override
    public void isMediaSaved(final IsMediaSavedListener listener, final String mediaUrl) {
        execute(new AbstractVerveTask<Boolean>() {
            @Override
            public Boolean call() {
                return model.isMediaSaved(mediaUrl);
            }

            @Override
            public void finishedSuccessfully(Boolean saved) {
                listener.isMediaSaved(saved);
            }

            @Override
            public void failed(Exception e) {
                // A failed lookup is reported as not saved.
                listener.isMediaSaved(false);
            }
        });
    }

    @Override
    public void getFullImagePath(final MediaListener listener, final String mediaUrl, final int widthPx) {
        execute(new AbstractVerveTask<String>() {
            @Override
            public String call() throws Exception {
                // Found by the URL's hash and width, so widthPx must be a width the image was
                // saved at; a missing file reaches failed as a FileNotFoundException.
                String path = model.getFullImagePath(VerveUtils.md5(mediaUrl), widthPx);
                if (path == null)
                    throw new FileNotFoundException(mediaUrl);
                return path;
            }

            @Override
            public void finishedSuccessfully(String path) {
                listener.onFullImagePathRecieved(path);
            }

            @Override
            public void failed(Exception e) {
                listener.onFullImagePathFailed(e);
            }
        });
    }

    /**
     * Creates a session row for the current locale on the first page view after start, a flush or
     * a reset; the lock keeps the check and the creation together against the resets.
     */
    private synchronized long currentSession() {
        if (sessionId < 0)
            sessionId = model.createPageViewSession(localeKey()).id;
        return sessionId;
    }

    private void addPageView(final int displayBlockId, final String guid, final Integer partnerModuleId) {
        // Taken when the view is reported, not when the queued task runs.
        final long time = System.currentTimeMillis();
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() {
                model.addPageView(new PageView(currentSession(), displayBlockId, guid, partnerModuleId, time));
                return true;
            }
        });
    }

    @Override
    public void reportContentListing(DisplayBlock displayBlock) {
        addPageView(displayBlock.getId(), null, displayBlock.getPartnerModuleId());
    }

    @Override
    public void reportContentView(DisplayBlock displayBlock, ContentItem item) {
        addPageView(displayBlock.getId(), item.getGuid(), displayBlock.getPartnerModuleId());
    }

    @Override
    public void reportCustomView(String guid, int displayBlockId, Integer partnerModuleId) {
        addPageView(displayBlockId, guid, partnerModuleId);
    }

    /**
     * Sends the stored page views, one request per session, and drops the sessions sent.
     */
    @Override
    public void flushPageviews() {
        execute(new Job<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                synchronized (VerveImpl.this) {
                    // Later page views, queued behind this task, open a new session instead of
                    // reusing one this loop deletes.
                    sessionId = -1;
                }
                for (PageViewSession session : model.getPageViewSessions()) {
                    List<PageView> views = model.getPageViews(session.id);
                    if (!views.isEmpty()) {
                        Uri.Builder url = url("pageviews").appendQueryParameter("registrationId", getApiInfo().getRegistrationId())
                                .appendQueryParameter("locale", session.locale);
                        // Latitude and longitude are set together by updatePageViewSession, so
                        // checking one suffices.
                        if (session.latitude != null)
                            url.appendQueryParameter("lat", String.valueOf(session.latitude)).appendQueryParameter("lon", String.valueOf(session.longitude));
                        for (PageView view : views)
                            url.appendQueryParameter("view", view.displayBlockId + ":" + (view.partnerModuleId == null ? "" : view.partnerModuleId)
                                    + ":" + view.time + ":" + (view.guid == null ? "" : view.guid));
                        HttpResponse response = null;
                        try {
                            response = dispatcher.doGet(url.toString());
                            // A non-200 answer throws, which ends the loop: this session and the
                            // later ones stay stored for the next flush, while earlier ones are
                            // already deleted.
                            if (response.getStatusLine().getStatusCode() != 200)
                                throw new IOException("Page views refused with " + response.getStatusLine().getStatusCode());
                        } finally {
                            VerveUtils.finished(response);
                        }
                    }
                    // Reached after a 200 answer, or at once for a session with no views.
                    model.removePageViewSession(session.id);
                }
                return true;
            }
        });
    }
}
