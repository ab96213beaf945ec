package com.garrotor.capi;

import android.content.ContentValues;
import android.text.Html;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Content item that contains the text of the story and corresponding meta data.
 * Media attached to the story is available via {@link #getMediaItems()}.
 */
public class ContentItem {
    private String title, body, plainBody, guid, link, creator, externalId, partnerModuleName;
    private Date pubDate;
    private double rating;
    private int ratingCount, categoryId, partnerModuleId;
    /**
     * Starts empty and is never replaced, so getMediaItems never returns null. parse appends to
     * it, so parsing twice into one item accumulates media.
     */
    private List<MediaItem> mediaItems = new ArrayList<MediaItem>(0);

    private boolean saved;

    private static final String TITLE = "title";
    private static final String LINK = "link";
    static final String PUB_DATE = "pubDate";
    private static final String CREATOR = "creator";
    private static final String ENCODED = "encoded";
    static final String GUID = "guid";

    private static final String EXTERNAL_ID = "externalId";
    private static final String RATING = "rating";
    private static final String RATING_COUNT = "ratingCount";
    private static final String AD_CATEGORY_ID = "adCategoryId";
    private static final String PARTNER_MODULE_ID = "partnerModuleId";
    private static final String PARTNER_MODULE_NAME = "partnerModuleName";

    /**
     * Missing values fall back to defaults: pubDate to the current time, body to "" (so plainBody
     * is then never null), numbers to 0, and other strings to null.
     */
    void load(ValueSource valueSource) {
        title = valueSource.getValue(TITLE, null);
        link = valueSource.getValue(LINK, null);
        pubDate = valueSource.getDate(PUB_DATE, new Date());
        creator = valueSource.getValue(CREATOR, null);
        body = valueSource.getValue(ENCODED, "");
        // Must follow the body assignment, because plainBody is derived from it.
        plainBody = extractPlainBody(this.body);
        externalId = valueSource.getValue(EXTERNAL_ID, null);
        ratingCount = valueSource.getInt(RATING_COUNT, 0);
        // Read as a float, so rating carries only float precision even though it is stored as a
        // double.
        rating = valueSource.getFloat(RATING, 0);
        categoryId = valueSource.getInt(AD_CATEGORY_ID, 0);
        guid = valueSource.getValue(GUID, null);
        partnerModuleId = valueSource.getInt(PARTNER_MODULE_ID, 0);
        partnerModuleName = valueSource.getValue(PARTNER_MODULE_NAME, null);
    }

    /**
     * Writes only the persisted fields. plainBody is rebuilt on load, and mediaItems and saved are
     * not stored here. pubDate is written as epoch milliseconds and is left out when null.
     */
    void save(ContentValues target) {
        target.put(TITLE, title);
        target.put(LINK, link);
        if (pubDate != null)
            target.put(PUB_DATE, pubDate.getTime());
        target.put(CREATOR, creator);
        target.put(ENCODED, body);
        target.put(EXTERNAL_ID, externalId);
        target.put(RATING_COUNT, ratingCount);
        target.put(RATING, rating);
        target.put(AD_CATEGORY_ID, categoryId);
        target.put(GUID, guid);
        target.put(PARTNER_MODULE_ID, partnerModuleId);
        target.put(PARTNER_MODULE_NAME, partnerModuleName);
    }

    /**
     * Parses an <code>item</code> element, starting at its start tag, and
     * loads its values and media items into this content item.
     */
    void parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // make sure we're at right place
        Logger.assertTrue(xpp.getName().equals("item") && xpp.getEventType() == XmlPullParser.START_TAG);
        // Collects the text of each child element under its name. load reads these values only
        // once the whole item has been consumed.
        StringMap contentProperties = new StringMap();

        // read through story
        while (xpp.getEventType() != XmlPullParser.END_TAG || !xpp.getName().equals("item")) {

            // nextTag skips whitespace only, so any other text between child tags makes it throw
            // XmlPullParserException. The loop ends when the item's own end tag is reached.
            int eventType = xpp.nextTag();
            if (eventType == XmlPullParser.START_TAG) {
                String nodeName = xpp.getName();
                if (nodeName.equals(TITLE)) {
                    // need to handle it specially so that it unescapes the xml entities
                    contentProperties.put(nodeName, Html.fromHtml(xpp.nextText().trim()).toString());
                } else if (nodeName.equals(RATING)) {
                    // parse rating element for rating value and rating
                    contentProperties.put(RATING, xpp.getAttributeValue(null, RATING));
                    // Both values come from attributes of the rating element, and a missing
                    // attribute stores null. The parser stays on the start tag, so the next
                    // nextTag call expects the rating element to be empty.
                    contentProperties.put(RATING_COUNT, xpp.getAttributeValue(null, RATING_COUNT));
                } else if (nodeName.equals("group")) {
                    MediaGroup mediaGroup = new MediaGroup();
                    // Each group contributes exactly one media item.
                    mediaGroup.parse(xpp);
                    mediaItems.add(mediaGroup.getItem());
                } else if (nodeName.equals("content") &&
                        "http://search.yahoo.com/mrss/".equals(xpp.getNamespace())) {
                    // all extra media elements (besides the main body of story)
                    MediaItem media = new MediaItem();
                    // Only content elements in the Media RSS namespace become media items. Content
                    // elements in any other namespace fall through to the text branch below.
                    media.parse(xpp);
                    mediaItems.add(media);
                } else {
                    // text of any other element is stored under the element name
                    contentProperties.put(xpp.getName(), xpp.nextText().trim());
                }
            }
        }
        load(contentProperties);

    }


    /**
     * Title of the story used on headline lines.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Link to website where full version of the story can be found.
     *
     * @return link or <code>null</code>
     */
    public String getLink() {
        return link;
    }

    public void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    /**
     * Date when story was published on the web. Note that this date might be
     * different from the actual date to which this content (e.g. horoscope) is
     * applicable.
     */
    public Date getPubDate() {
        return pubDate;
    }

    /**
     * String with name of the author and any additional information
     * about author.
     */
    public String getCreator() {
        return creator;
    }


    /**
     * HTML string representation of the body of the story.
     */
    public String getBody() {
        return body;
    }

    /**
     * Body of the story with style and script blocks and the HTML markup
     * stripped out. Entities are replaced with appropriate characters as well.
     */
    public String getPlainBody() {
        return this.plainBody;
    }

    /**
     * ExternalId of story (possibly absent).
     */
    public String getExternalId() {
        return externalId;
    }


    /**
     * AdCategoryId is used for getting content relevant ads.
     */
    public int getAdCategoryId() {
        return categoryId;
    }

    public void setAdCategoryId(int adCategoryId) {
        this.categoryId = adCategoryId;
    }

    /**
     * Global unique id (guid) of the content.
     */
    public String getGuid() {
        return guid;
    }

    /**
     * Rating of the item. Rating is average rating of users. Content item may
     * have no rating, i.e. rating count is zero.
     */
    public double getRating() {
        return rating;
    }

    /**
     * Number of users rated this content.
     */
    public int getRatingCount() {
        return ratingCount;
    }

    /**
     * Title of the story used on headline lines. Do not supply HTML entities, use real symbols.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Link to website where full version of the story can be found. Null is allowed
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * String with name of the author and any additional information about author.
     */
    public void setCreator(String creator) {
        this.creator = creator;
    }


    /**
     * String with full body of the story. Note that the plain version of it is
     * set at the same time.
     */
    public void setBody(String body) {
        this.body = body;
        // Recomputed here so plainBody never lags behind body. Assigning the body field anywhere
        // else would leave plainBody stale.
        this.plainBody = extractPlainBody(this.body);
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Global unique id (guid) of the content.
     */
    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Rating of the item.
     */
    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Number of users rated this content.
     */
    public void setRatingCount(int ratingCount) {
        this.ratingCount = ratingCount;
    }

    /**
     * Content item may have or contain multiple different types of media items.
     * <p>
     * List object here is not synchronized.
     *
     * @return {@link List} with media types for contentItem, not null
     */
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    /**
     * Module id inside one media partner - int value
     */
    public int getPartnerModuleId() {
        return partnerModuleId;
    }

    /**
     * Module name inside one media partner - string value
     */
    public String getPartnerModuleName() {
        return partnerModuleName;
    }

    /**
     * Clients may use this flag to mark it as something special. This flag is
     * not serialized or persisted by SDK or library.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Return a value of the flag set by {@link #setSaved(boolean)}.
     */
    public boolean isSaved() {
        return this.saved;
    }


    /**
     * Null input gives null. Style and script blocks are removed first so their contents do not
     * end up in the text. Non-breaking spaces become plain spaces before trim, because trim does
     * not remove them.
     */
    private String extractPlainBody(String htmlBody) {
        if (htmlBody == null)
            return null;
        String body = removeStyleTags(htmlBody);
        body = removeScriptTags(body);
        return Html.fromHtml(body).toString().replace('\u00A0', ' ').trim();
    }

    /**
     * Removes each block from "<style" to the next "</style>". Matching is case-sensitive and also
     * hits any tag name that starts with "style". Example: "a<style>x</style>b" gives "ab". If any
     * block lacks its closing tag, the whole input is returned unchanged, including blocks already
     * found.
     */
    private String removeStyleTags(String body) {
        StringBuffer ret = new StringBuffer();
        int cnt = 0;
        int idxstart = body.indexOf("<style");
        int tagsize = "<style".length();
        int idxend;

        while (idxstart >= 0) {
            ret.append(body.substring(cnt, idxstart));
            idxend = body.indexOf("</style>", idxstart + tagsize);
            if (idxend < 0) {
                Logger.logDebug("html not valid!!! </style> tag not found!");
                return body;
            }
            cnt = idxend + "</style>".length();
            idxstart = body.indexOf("<style", cnt);
        }
        ret.append(body.substring(cnt, body.length()));
        body = ret.toString();

        return body;
    }

    /**
     * Follows the same rules as removeStyleTags for "<script" ... "</script>". Example:
     * "x<script>y</script>z" gives "xz".
     */
    private String removeScriptTags(String body) {
        StringBuffer ret = new StringBuffer();
        int cnt = 0;
        int idxstart = body.indexOf("<script");
        int tagsize = "<script".length();
        int idxend;

        while (idxstart >= 0) {
            ret.append(body.substring(cnt, idxstart));
            idxend = body.indexOf("</script>", idxstart + tagsize);
            if (idxend < 0) {
                Logger.logDebug("html not valid!!! </script> tag not found!");
                return body;
            }
            cnt = idxend + "</script>".length();
            idxstart = body.indexOf("<script", cnt);
        }
        ret.append(body.substring(cnt, body.length()));
        body = ret.toString();

        return body;
    }
}
