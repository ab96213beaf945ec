package com.garrotor.capi;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A Media RSS <code>group</code>: renditions of one media. The first is the item, the others its
 * group items.
 */
class MediaGroup {
    private MediaItem item;

    void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        Logger.assertTrue(xpp.getEventType() == XmlPullParser.START_TAG && "group".equals(xpp.getName()));
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            if ("content".equals(xpp.getName())) {
                MediaItem media = new MediaItem();
                media.parse(xpp);
                if (item == null)
                    item = media;
                else
                    item.getGroupItems().add(media);
            } else {
                VerveUtils.skipElement(xpp);
            }
        }
    }

    /**
     * The first rendition; an empty item for a group without any.
     */
    MediaItem getItem() {
        return item != null ? item : new MediaItem();
    }
}
