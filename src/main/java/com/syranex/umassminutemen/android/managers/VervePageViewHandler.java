/*
 * Reports page views to the Verve API, covering listings, single items and custom views addressed
 * by URL. init stores the API and setHierarchy stores the root block. Both must have run before
 * the matching reports, because those calls dereference api and root.
 */
package com.syranex.umassminutemen.android.managers;

import android.app.Application;

import com.syranex.umassminutemen.android.common.Logger;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.Verve;

public class VervePageViewHandler implements PageviewHandler {
	/**
	 * Root block whose id stands in when reportCustomPageview gets no display block id.
	 */
	private DisplayBlock root;


	@Override
	public void reportPageview(DisplayBlock db, ContentItem item, boolean isBreaking) {
		// A null item means the block's listing was viewed; otherwise that single item's view is
		// reported.
		if (item==null){
			Logger.logDebug("Reporting "+db.getName()+" page view");
			api.reportContentListing(db);
		} else {
			Logger.logDebug("Reporting "+db.getName()+" - "+item.getTitle()+" page view");
			api.reportContentView(db, item);
		}
	}

	@Override
	public void reportVideo(DisplayBlock displayBlock, ContentItem item, boolean isPreroll) {
	}

	@Override
	public void reportShare(DisplayBlock displayBlock, ContentItem item, String shareType) {

	}

	@Override
	public void reportPhoto(DisplayBlock displayBlock, ContentItem item, MediaItem selectedMediaItem) {

	}

	@Override
	public void reportStaticLink(DisplayBlock displayBlock, ContentItem item, String url, boolean navigatedFromBreakingNews) {

	}

	@Override
	public void reportBreakingContent(DisplayBlock parent, ContentItem item) {

	}

    @Override
    public void reportTappingPushNotification() {

    }

    @Override
	public void setHierarchy(DisplayBlock root) {
		this.root = root;
	}
	
	/**
	 * Set only by init; reportPageview and reportCustomPageview throw NullPointerException if
	 * called first.
	 */
	private Verve api;
	
	@Override
	public void init(Application application, Verve api) {
		this.api = api;
	}
	
	@Override
	public void reportCustomPageview(String url, Integer customDisplayBlockId, Integer partnerModuleId) {
		Logger.logDebug("Reporting page view, guid:"+url+", dbId:"+customDisplayBlockId+", partner:"+partnerModuleId);
		// A null customDisplayBlockId falls back to root's id, e.g. (url, null, 7) reports under
		// root.getId() with partner 7.
		api.reportCustomView(url, customDisplayBlockId==null? root.getId() : customDisplayBlockId.intValue(), partnerModuleId);
	}

}
