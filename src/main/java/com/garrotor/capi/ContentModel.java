package com.garrotor.capi;

import android.location.Location;

import java.util.Date;
import java.util.List;

/**
 * Model interface for persistent storage of the content
 */
interface ContentModel {

    /**
     * Checks if the media item is cached
     *
     * @param mediaStoryGuid GUID of the story that media object is bound to.
     * @return if it is a saved story
     */
    boolean isMediaSaved(String mediaStoryGuid);

    /**
     * Retrieves the last time the given display block was queried
     *
     * @param locale       Locale
     * @param displayBlock displayBlock
     * @return last content request time for block
     */
    Date getLastContentRequest(Locale locale, DisplayBlock displayBlock);

    /**
     * Retrieves list of items of the style and content specified
     *
     * @param locale       Locale
     * @param displayBlock displayBlock
     * @return list of content items
     */
    ContentResponse getContentItems(Locale locale, DisplayBlock displayBlock);

    /**
     * Updates the content items for display block and style. Returns the items
     * that were just added.
     *
     * @param locale       Locale
     * @param displayBlock displayBlock
     * @param list         list of added items
     * @return list of changes
     */
    ContentResponse updateContentItems(Locale locale, DisplayBlock displayBlock, List<ContentItem> list);

    /**
     * Removes a content item based on the given params.
     *
     * @param displayBlock displayBlock
     * @param item         ContentItem
     */
    void removeContentItem(DisplayBlock displayBlock, ContentItem item, boolean locale);

    /**
     * Inserts a content item to the table.
     *
     * @param displayBlock displayBlock
     * @param item         ContentItem
     * @param sortOrder    sort order
     */
    void addContentItem(DisplayBlock displayBlock, ContentItem item, int sortOrder);

    /**
     * Removes a media content item from the table
     *
     * @param item MediaItem
     */
    void removeMediaItem(MediaItem item);

    /**
     * Adds a page view event to the model.
     *
     * @param pageView PageView
     * @return pageView id
     */
    int addPageView(PageView pageView);

    /**
     * Add a media item to the database
     *
     * @param item                MediaItem
     * @param pageViewId          pageViewId
     * @param index               item index
     * @param itemCountPerMedium  item count per medium
     */
    void addMediaItem(MediaItem item, int pageViewId, int index, int itemCountPerMedium);

    /**
     * Return the location of full image (from storage folder)
     *
     * @param imageHash the image hash
     * @param width     the width
     * @return full image path
     */
    String getFullImagePath(String imageHash, int width);

    /**
     * returns all saved media items based on whether or not the parents are saved or not
     *
     * @param saved saved?
     *
     * @return all saved media items based on whether or not the parents are saved or not
     */
    List<MediaItem> getAllMediaItems(boolean saved);

    /**
     * Returns a list of page view events for a given session
     *
     * @param sessionId session id for page view
     * @return List of page views
     */
    List<PageView> getPageViews(long sessionId);

    /**
     * Returns every session stored in the database
     */
    List<PageViewSession> getPageViewSessions();

    /**
     * Returns a stored content item
     *
     * @param guid guid
     * @return Content item
     */
    ContentItem getContentItem(String guid);

    /**
     * Removed a pageview session based on sessionId (primary key)
     *
     * @param id session id
     */
    void removePageViewSession(long id);

    /**
     * Create a new pageview session object
     *
     * @param locale Locale
     */
    PageViewSession createPageViewSession(String locale);

    /**
     * Updated (or creates if not exists) the pageviewsession based on locale.
     *
     * @param locale Locale
     */
    void updatePageViewSession(String locale, Location location);

    /**
     * Returns the API preferences from storage
     */
    UserPreferences getPreferences();

    /**
     * Updates API configuration in storage
     */
    void setPreferences(UserPreferences preferences);

    /**
     * Updates the content hierarchy for a display block. Note that it does not
     * update content items.
     */
    void updateContentHierachy(Locale locale, DisplayBlock block);
    
    /**
     * Loads content items for specified display block and target.
     */
    List<ContentItem> contentLookup(DisplayBlock displayBlock, String target);

    /**
     * Performs model cleanup
     */
    void clear();

    /**
     * Returns display block tree for the requested locale specification.
     *
     * @param locale Locale
     * @return DisplayBlock object itself OR null if not found
     */
    DisplayBlock getContentHierachy(Locale locale);
    
    /**
     * Performs search for given keyword and returns list of matching content items.
     */
    List<ContentItem> search(DisplayBlock displayBlock, String query);

    /**
     * The tasks here only read and write through the model and never call close.
     */
    void close();
}
