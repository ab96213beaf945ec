package com.garrotor.capi;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The <code>channel</code> of a content response: its items and the api status.
 */
class Channel {
    private final List<ContentItem> items = new ArrayList<ContentItem>();
    private String apiStatus;

    void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        Logger.assertTrue(xpp.getEventType() == XmlPullParser.START_TAG && "channel".equals(xpp.getName()));
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if ("item".equals(name)) {
                ContentItem item = new ContentItem();
                item.parse(xpp);
                items.add(item);
            } else if ("apiStatus".equals(name)) {
                apiStatus = xpp.nextText().trim();
            } else {
                VerveUtils.skipElement(xpp);
            }
        }
    }

    List<ContentItem> getItems() {
        return items;
    }

    /**
     * "ok", or what the client must do: "reregister", "update" (a new app version is out) or
     * "hierarchy" (the hierarchy changed); null when the server sent none.
     */
    String getApiStatus() {
        return apiStatus;
    }
}
