/*
 * Stores the content API's data in SQLite tables: item lists per block and locale with their
 * media, the time of each block's last request, the block tree flattened to rows, preferences,
 * saved media, and page-view sessions. Reads go through items(), which turns each row into a
 * ContentItem via the row() adapter and rebuilds its media nesting with loadMedia, the inverse of
 * insertItem. Writes that replace a whole set (a block's list, the tree, the preferences) run in
 * one transaction, so a failure keeps the old set. Saved image files live in mediaDir, named by
 * URL hash and width, and are deleted along with their media rows.
 */
package com.garrotor.capi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content model in a SQLite database; saved images are files beside it.
 */
class SqliteContentModel extends SQLiteOpenHelper implements ContentModel {

    /**
     * onCreate runs these statements in order on a new database. In itemMedia, item is the owning
     * items._id and grp is -1 for a top-level medium or the position of its parent among the
     * item's top-level media. In blocks, depth, pos (index among siblings) and parent (the parent
     * block's id) let the tree be rebuilt. The (block, locale) key of requests keeps a single time
     * per pair. items.locale is SQL NULL for saved items, which then show in every locale.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, block INTEGER, locale TEXT, sortOrder INTEGER,"
                    + " title TEXT, link TEXT, pubDate INTEGER, creator TEXT, encoded TEXT, externalId TEXT, ratingCount INTEGER,"
                    + " rating REAL, adCategoryId INTEGER, guid TEXT, partnerModuleId INTEGER, partnerModuleName TEXT)",
            "CREATE TABLE itemMedia (item INTEGER, idx INTEGER, grp INTEGER, mediaType TEXT, url TEXT, thumbUrl TEXT,"
                    + " width INTEGER, height INTEGER, caption TEXT)",
            "CREATE TABLE requests (block INTEGER, locale TEXT, time INTEGER, PRIMARY KEY (block, locale))",
            "CREATE TABLE blocks (locale TEXT, depth INTEGER, pos INTEGER, parent INTEGER, id INTEGER, parentId INTEGER,"
                    + " name TEXT, type TEXT, contentType TEXT, iconStyle TEXT, xmlUrl TEXT, displayOrder INTEGER,"
                    + " adCategoryId INTEGER, partnerModuleId INTEGER, breaking INTEGER)",
            "CREATE TABLE prefs (key TEXT PRIMARY KEY, value TEXT)",
            "CREATE TABLE media (_id INTEGER PRIMARY KEY AUTOINCREMENT, pageView INTEGER, idx INTEGER, countPerMedium INTEGER,"
                    + " mediaType TEXT, url TEXT, thumbUrl TEXT, width INTEGER, height INTEGER, caption TEXT, saved INTEGER)",
            "CREATE TABLE sessions (_id INTEGER PRIMARY KEY AUTOINCREMENT, locale TEXT, started INTEGER, latitude REAL, longitude REAL)",
            "CREATE TABLE pageviews (_id INTEGER PRIMARY KEY AUTOINCREMENT, session INTEGER, block INTEGER, guid TEXT,"
                    + " partnerModule INTEGER, time INTEGER)"};

    /**
     * Holds the downloaded images, each named by mediaFile as hash, underscore, width;
     * removeMediaItem and clear delete from it.
     */
    private final File mediaDir;

    SqliteContentModel(Context context) {
        // onCreate runs only when the database file is first created.
        super(context, "verve_capi.db", null, 1);
        mediaDir = new File(context.getFilesDir(), "verve_media");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA)
            db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The current row of a cursor as a value source.
     */
    private static ValueSource row(final Cursor c) {
        // Each getter looks its column up by name when called, so it reads whatever row the cursor
        // is on at that moment; a column missing from the query or holding SQL NULL yields the
        // default. Dates are stored as epoch milliseconds.
        return new ValueSource() {
            @Override
            public String getValue(String key, String def) {
                int i = c.getColumnIndex(key);
                return i < 0 || c.isNull(i) ? def : c.getString(i);
            }

            @Override
            public Date getDate(String key, Date def) {
                int i = c.getColumnIndex(key);
                return i < 0 || c.isNull(i) ? def : new Date(c.getLong(i));
            }

            @Override
            public int getInt(String key, int def) {
                int i = c.getColumnIndex(key);
                return i < 0 || c.isNull(i) ? def : c.getInt(i);
            }

            @Override
            public float getFloat(String key, float def) {
                int i = c.getColumnIndex(key);
                return i < 0 || c.isNull(i) ? def : c.getFloat(i);
            }
        };
    }

    /**
     * A null locale maps to the empty string, which is distinct from the SQL NULL that
     * addContentItem stores, so the two never match each other.
     */
    private static String key(Locale locale) {
        return locale == null ? "" : locale.getKey();
    }

    /**
     * Items of a query on the items table, each with its media.
     */
    private List<ContentItem> items(String where, String[] args, String limit) {
        SQLiteDatabase db = getReadableDatabase();
        List<ContentItem> items = new ArrayList<ContentItem>();
        // Rows come by ascending sortOrder, newest row first among equal sortOrders; limit is an
        // SQL LIMIT value, and null means all rows.
        Cursor c = db.query("items", null, where, args, null, null, "sortOrder, _id DESC", limit);
        try {
            while (c.moveToNext()) {
                ContentItem item = new ContentItem();
                item.load(row(c));
                // The media query runs on the same database while this cursor is still open, one
                // query per item.
                loadMedia(db, c.getLong(c.getColumnIndexOrThrow("_id")), item.getMediaItems());
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    private static void loadMedia(SQLiteDatabase db, long itemId, List<MediaItem> target) {
        // Rows come in idx order, and insertItem gives each top-level medium a lower idx than its
        // group items, so a group row's parent is already in target when the row arrives. Example:
        // rows (idx 0, grp -1) A, (1, 0) A's group item, (2, -1) B: at idx 1 target is [A] and
        // get(0) is A. grp indexes the top-level list, not idx.
        Cursor c = db.query("itemMedia", null, "item = ?", new String[]{String.valueOf(itemId)}, null, null, "idx");
        try {
            while (c.moveToNext()) {
                MediaItem media = new MediaItem();
                media.load(row(c));
                int group = c.getInt(c.getColumnIndexOrThrow("grp"));
                if (group < 0)
                    target.add(media);
                else
                    target.get(group).getGroupItems().add(media);
            }
        } finally {
            c.close();
        }
    }

    private static void insertItem(SQLiteDatabase db, int block, String locale, ContentItem item, int sortOrder) {
        ContentValues values = new ContentValues();
        // save fills the item's own columns first, so the block, locale and sortOrder put after it
        // take precedence.
        item.save(values);
        values.put("block", block);
        values.put("locale", locale);
        values.put("sortOrder", sortOrder);
        // The new row id links the media rows to this item.
        long id = db.insert("items", null, values);
        // idx counts across all of the item's media rows, while grp is the top-level position m.
        // Example: media [A with two group items, B] is written as A idx 0 grp -1, its group items
        // idx 1 and 2 grp 0, B idx 3 grp -1.
        int idx = 0;
        List<MediaItem> media = item.getMediaItems();
        for (int m = 0; m < media.size(); m++) {
            insertItemMedia(db, id, idx++, -1, media.get(m));
            for (MediaItem groupItem : media.get(m).getGroupItems())
                insertItemMedia(db, id, idx++, m, groupItem);
        }
    }

    private static void insertItemMedia(SQLiteDatabase db, long itemId, int idx, int group, MediaItem media) {
        ContentValues values = new ContentValues();
        media.save(values);
        values.put("item", itemId);
        values.put("idx", idx);
        values.put("grp", group);
        db.insert("itemMedia", null, values);
    }

    private static void deleteItems(SQLiteDatabase db, String where, String[] args) {
        // Media rows are deleted first because they are found through the items rows that the next
        // statement removes; the same where clause and args serve both statements.
        db.delete("itemMedia", "item IN (SELECT _id FROM items WHERE " + where + ")", args);
        db.delete("items", where, args);
    }

    @Override
    public boolean isMediaSaved(String mediaUrl) {
        // True when at least one row has this URL and saved = 1; rows kept with saved = 0 don't
        // count.
        Cursor c = getReadableDatabase().query("media", new String[]{"_id"}, "url = ? AND saved = 1", new String[]{mediaUrl}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    @Override
    public Date getLastContentRequest(Locale locale, DisplayBlock displayBlock) {
        Cursor c = getReadableDatabase().query("requests", new String[]{"time"}, "block = ? AND locale = ?",
                new String[]{String.valueOf(displayBlock.getId()), key(locale)}, null, null, null);
        try {
            // null when no request was ever recorded for the block in this locale.
            return c.moveToFirst() ? new Date(c.getLong(0)) : null;
        } finally {
            c.close();
        }
    }

    /**
     * Items of the block in the locale; saved items (stored without a locale) in any locale.
     */
    @Override
    public ContentResponse getContentItems(Locale locale, DisplayBlock displayBlock) {
        // key(locale) selects the block's list for this locale, and rows with a NULL locale, which
        // addContentItem writes, appear whatever the locale.
        List<ContentItem> items = items("block = ? AND (locale = ? OR locale IS NULL)",
                new String[]{String.valueOf(displayBlock.getId()), key(locale)}, null);
        return new ContentResponse(displayBlock, items, getLastContentRequest(locale, displayBlock));
    }

    /**
     * Replaces the block's items by the list and records the time of the request.
     */
    @Override
    public ContentResponse updateContentItems(Locale locale, DisplayBlock displayBlock, List<ContentItem> list) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(displayBlock.getId()), key(locale)};
        Date now = new Date();
        db.beginTransaction();
        try {
            // Only rows of this locale are deleted, so saved items, whose locale is NULL, survive
            // a refresh.
            deleteItems(db, "block = ? AND locale = ?", args);
            for (int i = 0; i < list.size(); i++)
                insertItem(db, displayBlock.getId(), key(locale), list.get(i), i);
            ContentValues values = new ContentValues();
            values.put("block", displayBlock.getId());
            values.put("locale", key(locale));
            values.put("time", now.getTime());
            // CONFLICT_REPLACE on the (block, locale) key overwrites the previous time instead of
            // failing.
            db.insertWithOnConflict("requests", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Without this call endTransaction rolls back, so an exception anywhere above leaves
            // the old list and time in place.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The response carries a copy of the list and the same time that was stored.
        return new ContentResponse(displayBlock, new ArrayList<ContentItem>(list), now);
    }

    @Override
    public void removeContentItem(DisplayBlock displayBlock, ContentItem item, boolean locale) {
        // Deletes every row of the block with this GUID, in every locale and including the saved
        // copy.
        deleteItems(getWritableDatabase(), "block = ? AND guid = ?", new String[]{String.valueOf(displayBlock.getId()), item.getGuid()});
    }

    /**
     * Adds the item to the block, in place of a stored item with the same GUID.
     */
    @Override
    public void addContentItem(DisplayBlock displayBlock, ContentItem item, int sortOrder) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Without a GUID no stored row is replaced and the item is added as a new row.
            if (item.getGuid() != null)
                deleteItems(db, "block = ? AND guid = ?", new String[]{String.valueOf(displayBlock.getId()), item.getGuid()});
            // A null locale is stored as SQL NULL, which getContentItems matches in every locale.
            insertItem(db, displayBlock.getId(), null, item, sortOrder);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    File mediaFile(String hash, int width) {
        // Example: hash "ab12" and width 640 give the file ab12_640 in mediaDir.
        return new File(mediaDir, hash + "_" + width);
    }

    @Override
    public void removeMediaItem(MediaItem item) {
        // Deletes every row for the URL, saved or not.
        getWritableDatabase().delete("media", "url = ?", new String[]{item.getUrl()});
        // Every width saved for the URL shares this prefix, so the full image and its thumbnail
        // are both removed.
        String prefix = VerveUtils.md5(item.getUrl()) + "_";
        File[] files = mediaDir.listFiles();
        // listFiles gives null when the directory doesn't exist, e.g. before the first download.
        if (files != null)
            for (File file : files)
                if (file.getName().startsWith(prefix))
                    file.delete();
    }

    @Override
    public int addPageView(PageView pageView) {
        ContentValues values = new ContentValues();
        values.put("session", pageView.sessionId);
        values.put("block", pageView.displayBlockId);
        values.put("guid", pageView.guid);
        values.put("partnerModule", pageView.partnerModuleId);
        values.put("time", pageView.time);
        // The page view's id is its new row id, narrowed to int.
        return (int) getWritableDatabase().insert("pageviews", null, values);
    }

    @Override
    public void addMediaItem(MediaItem item, int pageViewId, int index, int itemCountPerMedium) {
        ContentValues values = new ContentValues();
        item.save(values);
        values.put("pageView", pageViewId);
        values.put("idx", index);
        values.put("countPerMedium", itemCountPerMedium);
        values.put("saved", item.isSaved() ? 1 : 0);
        SQLiteDatabase db = getWritableDatabase();
        // Removing older rows with the same URL first keeps one row per URL, so saving again
        // updates rather than duplicates.
        db.delete("media", "url = ?", new String[]{item.getUrl()});
        db.insert("media", null, values);
    }

    @Override
    public String getFullImagePath(String imageHash, int width) {
        File file = mediaFile(imageHash, width);
        // null when no file was downloaded for this hash at this width.
        return file.exists() ? file.getAbsolutePath() : null;
    }

    @Override
    public List<MediaItem> getAllMediaItems(boolean saved) {
        List<MediaItem> items = new ArrayList<MediaItem>();
        Cursor c = getReadableDatabase().query("media", null, "saved = ?", new String[]{saved ? "1" : "0"}, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                MediaItem item = new MediaItem();
                item.load(row(c));
                // The flag comes from the query filter, which every returned row matched.
                item.setSaved(saved);
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    @Override
    public List<PageView> getPageViews(long sessionId) {
        List<PageView> views = new ArrayList<PageView>();
        Cursor c = getReadableDatabase().query("pageviews", new String[]{"block", "guid", "partnerModule", "time"},
                "session = ?", new String[]{String.valueOf(sessionId)}, null, null, "_id");
        try {
            while (c.moveToNext())
                views.add(new PageView(sessionId, c.getInt(0), c.getString(1), c.isNull(2) ? null : c.getInt(2), c.getLong(3)));
        } finally {
            c.close();
        }
        return views;
    }

    @Override
    public List<PageViewSession> getPageViewSessions() {
        List<PageViewSession> sessions = new ArrayList<PageViewSession>();
        Cursor c = getReadableDatabase().query("sessions", new String[]{"_id", "locale", "started", "latitude", "longitude"},
                null, null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                PageViewSession session = new PageViewSession();
                session.id = c.getLong(0);
                session.locale = c.getString(1);
                session.started = c.getLong(2);
                // Coordinates stay null until updatePageViewSession sets them.
                session.latitude = c.isNull(3) ? null : c.getDouble(3);
                session.longitude = c.isNull(4) ? null : c.getDouble(4);
                sessions.add(session);
            }
        } finally {
            c.close();
        }
        return sessions;
    }

    @Override
    public ContentItem getContentItem(String guid) {
        // Limit 1 picks the first match by sortOrder, then newest row, across all blocks and
        // locales; null when none matches.
        List<ContentItem> items = items("guid = ?", new String[]{guid}, "1");
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public void removePageViewSession(long id) {
        SQLiteDatabase db = getWritableDatabase();
        // Page views go before their session row.
        db.delete("pageviews", "session = ?", new String[]{String.valueOf(id)});
        db.delete("sessions", "_id = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public PageViewSession createPageViewSession(String locale) {
        PageViewSession session = new PageViewSession();
        session.locale = locale;
        session.started = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("locale", locale);
        values.put("started", session.started);
        session.id = getWritableDatabase().insert("sessions", null, values);
        return session;
    }

    /**
     * Sets the location of the latest session of the locale, creating one if there is none.
     */
    @Override
    public void updatePageViewSession(String locale, Location location) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        // MAX(_id) picks the session created last, since AUTOINCREMENT ids only grow; with no
        // session for the locale the subquery is NULL, nothing matches, and the update count is 0.
        // Example: sessions 3 and 5 for the locale update 5.
        if (db.update("sessions", values, "_id = (SELECT MAX(_id) FROM sessions WHERE locale = ?)", new String[]{locale}) == 0) {
            // The new session reuses the coordinate values and adds its locale and start time.
            values.put("locale", locale);
            values.put("started", System.currentTimeMillis());
            db.insert("sessions", null, values);
        }
    }

    @Override
    public UserPreferences getPreferences() {
        UserPreferences preferences = new UserPreferences();
        Cursor c = getReadableDatabase().query("prefs", new String[]{"key", "value"}, null, null, null, null, null);
        try {
            while (c.moveToNext())
                preferences.values.put(c.getString(0), c.getString(1));
        } finally {
            c.close();
        }
        return preferences;
    }

    @Override
    public void setPreferences(UserPreferences preferences) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Clearing first makes the table mirror the map exactly, including removal of keys the
            // map no longer has.
            db.delete("prefs", null, null);
            for (Map.Entry<String, String> entry : preferences.values.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("key", entry.getKey());
                values.put("value", entry.getValue());
                db.insert("prefs", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void updateContentHierachy(Locale locale, DisplayBlock block) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The locale's whole stored tree is replaced.
            db.delete("blocks", "locale = ?", new String[]{key(locale)});
            // The root is stored at depth 0, position 0, with parent 0.
            insertBlock(db, key(locale), block, 0, 0, 0);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the block, then its children depth-first, each child at depth + 1, with its index
     * among siblings as pos and this block's id as parent. Example: root id 1 with children 4 and
     * 9 gives rows (1, depth 0), (4, depth 1, pos 0, parent 1), (9, depth 1, pos 1, parent 1).
     */
    private static void insertBlock(SQLiteDatabase db, String locale, DisplayBlock block, int depth, int pos, int parent) {
        ContentValues values = new ContentValues();
        values.put("locale", locale);
        values.put("depth", depth);
        values.put("pos", pos);
        values.put("parent", parent);
        values.put("id", block.getId());
        values.put("parentId", block.getParentId());
        values.put("name", block.getName());
        values.put("type", block.getType());
        values.put("contentType", block.getContentType());
        values.put("iconStyle", block.getIconStyle());
        values.put("xmlUrl", block.getXmlUrl());
        values.put("displayOrder", block.getDisplayOrder());
        values.put("adCategoryId", block.getAdCategoryId());
        values.put("partnerModuleId", block.getPartnerModuleId());
        values.put("breaking", block.isBreaking() ? 1 : 0);
        db.insert("blocks", null, values);
        List<DisplayBlock> children = block.getDisplayBlocks();
        for (int i = 0; i < children.size(); i++)
            insertBlock(db, locale, children.get(i), depth + 1, i, block.getId());
    }

    @Override
    public DisplayBlock getContentHierachy(Locale locale) {
        // Ordering by depth, then pos, reads every parent before its children and siblings in
        // their stored order; the first row, at depth 0, is the root.
        Cursor c = getReadableDatabase().query("blocks", null, "locale = ?", new String[]{key(locale)}, null, null, "depth, pos");
        Map<Integer, DisplayBlock> byId = new HashMap<Integer, DisplayBlock>();
        DisplayBlock root = null;
        try {
            while (c.moveToNext()) {
                ValueSource v = row(c);
                DisplayBlock block = new DisplayBlock();
                block.setId(v.getInt("id", 0));
                block.setParentId(v.getInt("parentId", 0));
                block.setName(v.getValue("name", null));
                block.setType(v.getValue("type", ""));
                block.setContentType(v.getValue("contentType", null));
                block.setIconStyle(v.getValue("iconStyle", null));
                block.setXmlUrl(v.getValue("xmlUrl", null));
                block.setDisplayOrder(v.getInt("displayOrder", 0));
                block.setAdCategoryId(v.getInt("adCategoryId", 0));
                block.setPartnerModuleId(v.getInt("partnerModuleId", 0));
                block.setBreaking(v.getInt("breaking", 0) == 1);
                if (root == null)
                    root = block;
                else
                    byId.get(v.getInt("parent", 0)).addDisplayBlock(block);
                byId.put(block.getId(), block);
            }
        } finally {
            c.close();
        }
        // null when no tree is stored for the locale.
        return root;
    }

    /**
     * Stored items with the external id, in the block if one is given.
     */
    @Override
    public List<ContentItem> contentLookup(DisplayBlock displayBlock, String target) {
        if (displayBlock == null)
            return items("externalId = ?", new String[]{target}, null);
        return items("externalId = ? AND block = ?", new String[]{target, String.valueOf(displayBlock.getId())}, null);
    }

    @Override
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        // Rows are deleted, not tables, so the schema stays.
        for (String table : new String[]{"items", "itemMedia", "requests", "blocks", "prefs", "media", "sessions", "pageviews"})
            db.delete(table, null, null);
        // Every file in the media directory is deleted too.
        File[] files = mediaDir.listFiles();
        if (files != null)
            for (File file : files)
                file.delete();
    }

    /**
     * Stored items whose title or body contains the query, one per GUID, in the block if one is
     * given.
     */
    @Override
    public List<ContentItem> search(DisplayBlock displayBlock, String query) {
        // The query goes into LIKE as is, so % or _ inside it act as wildcards; SQLite's LIKE
        // ignores case for ASCII letters.
        String like = "%" + query + "%";
        // The subquery keeps the lowest _id of each GUID; rows without a GUID are grouped by their
        // own _id, so each stays. Example: matches 4 and 9 sharing a GUID and 6 with none return 4
        // and 6.
        String where = "_id IN (SELECT MIN(_id) FROM items WHERE (title LIKE ? OR encoded LIKE ?)"
                + (displayBlock == null ? "" : " AND block = ?") + " GROUP BY IFNULL(guid, _id))";
        String[] args = displayBlock == null ? new String[]{like, like} : new String[]{like, like, String.valueOf(displayBlock.getId())};
        return items(where, args, null);
    }
}
