/*
 * Holds one media rendition read from a Media RSS content element and moves it to and from
 * storage. save writes the fields into ContentValues under the key constants, and load reads them
 * back from a ValueSource under the same keys. Neither touches saved or groupItems, so those must
 * be set apart from load. MediaGroup adds the further renditions of one media to the first item's
 * groupItems. mediaType stays non-null through both parse and load.
 */
package com.garrotor.capi;

import android.content.ContentValues;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A photo or video of a story (Media RSS <code>content</code>). The other renditions of the same
 * media (a <code>group</code>) are its group items.
 */
public class MediaItem {
    /**
     * mediaType starts as "" so it is never null, even before parse or load.
     */
    private String mediaType = "", url, thumbUrl, caption;
    private int width, height;
    private boolean saved;
    /**
     * Starts empty; MediaGroup.parse appends the extra renditions here.
     */
    private final List<MediaItem> groupItems = new ArrayList<MediaItem>(0);

    /**
     * Shared by save and load, so renaming a key changes both the stored column and where it is
     * read back from.
     */
    static final String MEDIA_TYPE = "mediaType", URL = "url", THUMB_URL = "thumbUrl", CAPTION = "caption",
            WIDTH = "width", HEIGHT = "height";

    public MediaItem() {
    }

    /**
     * Reads a <code>content</code> element, starting at its start tag: attributes url, type,
     * width and height, children thumbnail (url) and description or title (the caption).
     */
    void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        Logger.assertTrue(xpp.getEventType() == XmlPullParser.START_TAG && "content".equals(xpp.getName()));
        url = xpp.getAttributeValue(null, "url");
        String type = xpp.getAttributeValue(null, "type");
        // A missing type attribute becomes "".
        mediaType = type != null ? type : "";
        width = VerveUtils.intAttribute(xpp, "width", 0);
        height = VerveUtils.intAttribute(xpp, "height", 0);
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            String name = xpp.getName();
            if ("thumbnail".equals(name)) {
                // The url is read from the start tag before skipElement moves past the element.
                thumbUrl = xpp.getAttributeValue(null, "url");
                VerveUtils.skipElement(xpp);
            } else if ("description".equals(name) || ("title".equals(name) && caption == null)) {
                // description always overwrites the caption, while title is used only while none
                // is set: title then description gives the description, description then title
                // keeps the description, and two titles keep the first.
                caption = xpp.nextText().trim();
            } else {
                VerveUtils.skipElement(xpp);
            }
        }
    }

    void load(ValueSource source) {
        // The defaults mirror parse: "" for mediaType, null for the other strings and 0 for the
        // sizes.
        mediaType = source.getValue(MEDIA_TYPE, "");
        url = source.getValue(URL, null);
        thumbUrl = source.getValue(THUMB_URL, null);
        caption = source.getValue(CAPTION, null);
        width = source.getInt(WIDTH, 0);
        height = source.getInt(HEIGHT, 0);
    }

    /**
     * Writes the six columns that load reads; saved and groupItems are not stored.
     */
    void save(ContentValues target) {
        target.put(MEDIA_TYPE, mediaType);
        target.put(URL, url);
        target.put(THUMB_URL, thumbUrl);
        target.put(CAPTION, caption);
        target.put(WIDTH, width);
        target.put(HEIGHT, height);
    }

    /**
     * MIME type, e.g. image/jpeg, video/mp4, video/3gpp; never null.
     */
    public String getMediaType() {
        return mediaType;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public List<MediaItem> getGroupItems() {
        return groupItems;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }
}
