/*
 * Runs a keyword search within one display block, either through the local content model's search
 * or by fetching and parsing an XML channel from the server. call() returns a SearchResponse
 * holding the matched items, and finishedSuccessfully and failed forward that response, or the
 * exception wrapped as a VerveError, to the listener.
 */
package com.garrotor.capi;

import android.net.Uri;
import android.util.Xml;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;

class SearchTask extends AbstractVerveTask<SearchResponse> {

    private final SearchListener listener;
    private final String baseUrl;
    private final SearchRequest request;

    public SearchTask(SearchListener listener, String baseUrl, SearchRequest request) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.request = request;
    }

    @Override
    public void finishedSuccessfully(SearchResponse result) {
        listener.onSearchFinished(result);
    }

    @Override
    public void failed(Exception cause) {
        listener.onSearchFailed(VerveError.createFromException(cause));
    }

    @Override
    public SearchResponse call() throws Exception {
        Channel channel;

        // The offline path returns from here directly, without making a request or reporting an
        // API status.
        if (request.isSearchOffline()) {
            return new SearchResponse(getContentModel().search(request.getDisplayBlock(), request.getQuery()));
        } else {
            final DisplayBlock block = request.getDisplayBlock();
            // For block id 42 and query "red car" the URL becomes baseUrl followed by
            // "search/db_42?searchTerms=red%20car", because appendQueryParameter encodes the
            // spaces.
            final Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
            urlBuilder.appendEncodedPath("search/");
            urlBuilder.appendPath("db_" + block.getId());
            urlBuilder.appendQueryParameter("searchTerms", request.getQuery());

            HttpResponse response = null;
            try {
                response = getRequestDisptacher().doGet(urlBuilder.toString());
                InputStream inputStream = Logger.debugDump("Search response for " + block.getId() + ":", getStream(response));
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(inputStream, null);

                VerveUtils.skipToTag(xpp, "channel");
                channel = new Channel();
                channel.parse(xpp);
                reportApiStatus(channel.getApiStatus());
            } finally {
                // Runs whether the request or the parsing threw or not.
                VerveUtils.finished(response);
            }
        }
        // channel is assigned whenever control reaches here, because the offline branch returns
        // early and any exception in the try block leaves the method.
        return new SearchResponse(channel.getItems());
    }
}
