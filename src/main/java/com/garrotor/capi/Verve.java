package com.garrotor.capi;

import android.location.Location;

import com.garrotor.advert.VerveAdApi;

/**
 * The content API: registration, the content hierarchy, content lists, search, saved stories and
 * media, page view reporting. Listeners are called on the main thread.
 */
public interface Verve {

    boolean isRegistered();

    void registerWithVerve(RegistrationListener listener);

    void registerWithVerve(Locale locale, RegistrationListener listener);

    ApiInfo getApiInfo();

    /**
     * Preferences of the registration; null while not registered.
     */
    UserPreferences getUserPreferences();

    /**
     * Locale of the registration; null while not registered.
     */
    Locale getLocale();

    void getLocales(LocaleListener listener);

    VerveAdApi getAdApi();

    void setLocation(Location location);

    void getContent(ContentRequest request, ContentListener listener);

    void getContetHierarchy(HierarchyListener listener);

    void search(SearchRequest request, SearchListener listener);

    void contentLookup(ContentLookupRequest request, ContentLookupListener listener);

    void setCapiStatusListener(CapiStatusListener listener);

    /**
     * Forgets the registration and everything stored.
     */
    void reset();

    void flushPageviews();

    String getDeviceId();

    void save(ContentItem item, boolean isVideo);

    void unsave(ContentItem item, boolean isVideo);

    void getMedia(MediaListener listener, boolean images);

    void saveMedia(MediaItem item, int thumbWidthPx, int thumbHeightPx, int imageWidthPx);

    void unsaveMedia(MediaItem item);

    void isMediaSaved(IsMediaSavedListener listener, String mediaUrl);

    void getFullImagePath(MediaListener listener, String mediaUrl, int widthPx);

    void reportContentListing(DisplayBlock displayBlock);

    void reportContentView(DisplayBlock displayBlock, ContentItem item);

    void reportCustomView(String guid, int displayBlockId, Integer partnerModuleId);
}
