package com.syranex.umassminutemen.android.managers;

import android.app.Application;

import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.Verve;

/**
 * Receives the app's page views and events for one analytics service (see
 * Configuration.getPageviewHandlers).
 */
public interface PageviewHandler {
	void init(Application application, Verve api);

	void setHierarchy(DisplayBlock root);

	void reportCustomPageview(String guidOrUrl, Integer displayBlockId, Integer partnerModuleId);

	/** @param item the story viewed, or null for the block's list */
	void reportPageview(DisplayBlock displayBlock, ContentItem item, boolean isBreakingDisplayed);

	void reportVideo(DisplayBlock displayBlock, ContentItem item, boolean isPrerollServed);

	void reportPhoto(DisplayBlock displayBlock, ContentItem item, MediaItem mediaItem);

	void reportShare(DisplayBlock displayBlock, ContentItem item, String shareType);

	void reportStaticLink(DisplayBlock displayBlock, ContentItem item, String url, boolean isBreakingDisplayed);

	void reportBreakingContent(DisplayBlock displayBlock, ContentItem item);

	void reportTappingPushNotification();
}
