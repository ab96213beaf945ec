package com.garrotor.capi;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.xmlpull.v1.XmlPullParser;

/**
 * Task that manages requests for content items. First it checks if requested
 * contents might be loaded from the cache. If the cache is expired it requests
 * the items over the network and stores them in the model. If the request
 * fails, cached items may be returned instead.
 */
public class GetContentTask extends AbstractVerveTask<ContentResponse> {

    /**
     * 60,000 ms. A block last requested 30 s ago is served from the model; one requested 60 s or
     * more ago is fetched again.
     */
    private static final int CACHE_TIMEOUT = 1 * 60 * 1000; // 1 min
    private String baseUrl;
    private final ContentListener listener;
    private final ContentRequest request;

    public GetContentTask(ContentListener listener, String baseUrl, ContentRequest request) {
        this.listener = listener;
        this.request = request;
        this.baseUrl = baseUrl;
    }

    @Override
    public void finishedSuccessfully(ContentResponse result) {
        listener.onContentRecieved(result);
    }

    @Override
    public void failed(Exception exception) {
        listener.onContentFailed(VerveError.createFromException(exception));
    }

    @Override
    public ContentResponse call() throws Exception {
        final ContentModel model = getContentModel();
        final DisplayBlock block = request.getDisplayBlock();
        final Locale locale = api.getLocale();
        ContentResponse response;

        // saved stories (8951) and saved videos (8953) are served from local storage only
        if ((block.getId() == 8951) || (block.getId() == 8953)) {
            // Blocks 8951 and 8953 never go to the network, whatever their cache age.
            // SaveStoryTask writes into these same ids.
            response = model.getContentItems(getApi().getLocale(), block);
            // the flag is not stored: the items of these blocks are the saved ones
            for (ContentItem item : response.getItems())
                item.setSaved(true);
        } else {

            // check the cache
            long now = System.currentTimeMillis();
            final Date lastRequestDate = model.getLastContentRequest(locale, block);
            // A null date means the block was never requested, which counts as expired.
            if ((lastRequestDate != null) && (now - lastRequestDate.getTime() < CACHE_TIMEOUT)) {
                Logger.logDebug("Cache not yet expired, ttl:" + (now - lastRequestDate.getTime()) + " ms");
                response = model.getContentItems(locale, block);
            } else { // Cache is not valid or not exists, so try to load

                // fetch if data in cache is expired
                final Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
                urlBuilder.appendEncodedPath("contentlist/");
                // Example: block 42 with default paging gives
                // ".../contentlist/db_42?itemCount=20&pageNum=0".
                urlBuilder.appendPath("db_" + block.getId());

                // query to api
                if (request.getItemCount() >= 0) {
                    urlBuilder.appendQueryParameter("itemCount", String.valueOf(request.getItemCount()));
                }
                if (request.getPageNum() >= 0) {
                    urlBuilder.appendQueryParameter("pageNum", String.valueOf(request.getPageNum()));
                }
                // postal_code is added only for local news blocks that have a valid postal code.
                if (("localNewsModule".equals(block.getType())) && (VerveUtils.isValid(api.getPostCode()))) {
                    Logger.logDebug("Requesting local news for postal code:" + api.getPostCode());
                    urlBuilder.appendQueryParameter("postal_code", api.getPostCode());
                }
                HttpResponse httpResponse = null;
                try {
                    // This inner try covers only the request and the status check. Parse and model
                    // errors below are not caught by the cache fallback and reach failed().
                    try {
                        // get response from the server
                        httpResponse = getRequestDisptacher().doGet(urlBuilder.toString());
                        final StatusLine statusLine = httpResponse.getStatusLine();
                        final int statusCode = statusLine.getStatusCode();
                        // Any status other than 200 becomes an IOException, so it takes the same
                        // cache fallback as a network error. The body is dumped first.
                        if (statusCode != HttpStatus.SC_OK) {
                            Logger.debugDump("Failed", getStream(httpResponse));
                            throw new IOException("Request failed with " + statusLine.getStatusCode());
                        }

                        // Request failed somehow
                    } catch (IOException e) {
                        Logger.logDebug("Failed to request data from " + urlBuilder.toString(), e);
                        // With offline allowed, cached items are returned instead. An empty cache
                        // rethrows the original exception.
                        if (request.isAllowOffline()) {
                            Logger.logDebug("Requesting data from cache");
                            response = model.getContentItems(locale, block);
                            // there is nothing in the cache
                            if (response.getItemCount() == 0) {
                                Logger.logDebug("No data in cache for:" + urlBuilder.toString());
                                throw e;
                            }
                            // there was something in the cache
                            Logger.logDebug("Returning cached data:" + urlBuilder.toString());
                            // The finally block below still runs and releases httpResponse.
                            return response;
                        } else {
                            throw e;
                        }
                    }
                    final InputStream inputStream = Logger.debugDump("Content response for " + block.getId() + ":", getStream(httpResponse));
                    final XmlPullParser xpp = Xml.newPullParser();
                    xpp.setInput(inputStream, null);

                    // parse response as channel
                    VerveUtils.skipToTag(xpp, "channel");
                    final Channel channel = new Channel();
                    channel.parse(xpp);
                    // Returns what the model reports for the update, not the parsed list itself.
                    response = model.updateContentItems(getApi().getLocale(), block, channel.getItems());

                    // also report the api status
                    reportApiStatus(channel.getApiStatus());

                    // in any case we need to close the connection
                } finally {
                    // Runs on every path out of the try, including the early return of cached
                    // items.
                    VerveUtils.finished(httpResponse);
                }
            }
        }
        return response;
    }
}
