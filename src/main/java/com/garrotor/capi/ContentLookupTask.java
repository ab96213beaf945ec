/*
 * Finds the content items tied to one display block and external id, either from the local content
 * model or by fetching and parsing an XML channel from the server. call() does the work and
 * returns a ContentLookupResponse built from the items. finishedSuccessfully and failed pass that
 * response, or the exception wrapped as a VerveError, to the listener.
 */
package com.garrotor.capi;

import android.net.Uri;
import android.util.Xml;

import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;

public class ContentLookupTask extends AbstractVerveTask<ContentLookupResponse> {

    private final String baseUrl;
    private final ContentLookupListener listener;
    private final ContentLookupRequest request;

    public ContentLookupTask(ContentLookupListener listener, String baseUrl, ContentLookupRequest request) {
        this.listener = listener;
        this.baseUrl = baseUrl;
        this.request = request;
    }

    @Override
    public void finishedSuccessfully(ContentLookupResponse result) {
        listener.onContentLookupFinished(result);
    }

    @Override
    public void failed(Exception cause) {
        listener.onContentLookupFailed(VerveError.createFromException(cause));
    }

    @Override
    public ContentLookupResponse call() throws Exception {
        Channel channel;
        // The offline path asks the model's contentLookup with the same block and external id, so
        // no request is made and no API status is reported.
        if (request.isSearchOffline()) {
            return new ContentLookupResponse(getContentModel().contentLookup(request.getDisplayBlock(), request.getExternalId()));
        } else {
            final DisplayBlock block = request.getDisplayBlock();
            // For block id 42 and external id "abc" the URL becomes baseUrl followed by
            // "contentlookup/db_42?target=abc"; appendPath and appendQueryParameter encode their
            // values.
            final Uri.Builder urlBuilder = Uri.parse(baseUrl).buildUpon();
            urlBuilder.appendEncodedPath("contentlookup/");
            urlBuilder.appendPath("db_" + block.getId());
            urlBuilder.appendQueryParameter("target", request.getExternalId());

            HttpResponse response = null;
            try {
                response = getRequestDisptacher().doGet(urlBuilder.toString());
                InputStream inputStream = Logger.debugDump("Content lookup response for " + block.getId() + ":", getStream(response));
                XmlPullParser xpp = Xml.newPullParser();
                xpp.setInput(inputStream, null);

                // The parser is moved forward to the channel start tag so that Channel.parse
                // begins there.
                VerveUtils.skipToTag(xpp, "channel");
                channel = new Channel();
                channel.parse(xpp);
                reportApiStatus(channel.getApiStatus());
            } finally {
                // Runs whether the request or the parsing threw or not.
                VerveUtils.finished(response);
            }
            // channel is assigned whenever control reaches here, because any exception in the try
            // block leaves the method.
            return new ContentLookupResponse(channel.getItems());
        }
    }
}
