/*
 * Sends Google Analytics hits through one tracker per id in the comma-separated "ga_id" user
 * preference. init stores the application and API, and every reporting method calls
 * ensureConfiguration first: while preferences are null this returns false, and once a non-empty
 * id string is read the trackers are built. setHierarchy indexes display blocks by id, so
 * getParentBlockName can turn a block's ancestors into a slash path. Page views and shares are
 * sent to each tracker and then dispatched at once, while video, photo, breaking-content and
 * push-notification reports do nothing.
 */
package com.syranex.umassminutemen.android.v2.googleanalytics;

import android.app.Application;
import android.net.Uri;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.PageviewHandler;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.PartnerModules;
import com.garrotor.capi.Verve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleAnalyticsPageViewHandler implements PageviewHandler {

	protected Application app;
	protected Verve api;
	protected GoogleAnalytics mGaInstance;
	/**
	 * A non-empty value means configure has already run, and ensureConfiguration then skips it.
	 */
	protected String trackingIds;
	/**
	 * Every hit goes to each tracker in this list. The subclass adds its tracker here too.
	 */
	protected List<Tracker> mGaTrackers;
	private Map<Integer, DisplayBlock> displayBlocks = new HashMap<Integer, DisplayBlock>();

	public GoogleAnalyticsPageViewHandler() {
		mGaTrackers = new ArrayList<Tracker>();
	}

	@Override
	public void init(Application app, Verve api) {
		this.app = app;
		this.api = api;
	}

	/**
	 * Once trackingIds is non-empty, configure is not called again, even if it created no
	 * trackers.
	 */
	protected boolean ensureConfiguration() {
		return api.getUserPreferences() == null ? false
				: (isValid(trackingIds) ? true : configure());
	}

	protected boolean configure() {
		boolean result = false;
		// Stored before validation. A null or empty preference leaves trackingIds invalid, so the
		// next report tries again.
		trackingIds = api.getUserPreferences().getValue("ga_id", null);
		if (isValid(trackingIds)) {

			// Whitespace is not trimmed and empty entries are kept in the middle: "a,,b" gives
			// ["a","","b"], and the empty one is skipped at the isValid check below.
			String[] ids = trackingIds.split(",");

			// split drops trailing empty strings, so "," yields a zero-length array. trackingIds
			// stays non-empty, so later reports pass ensureConfiguration with no trackers and send
			// nothing.
			if (ids.length != 0) {

				mGaInstance = GoogleAnalytics.getInstance(app
						.getApplicationContext());
				mGaInstance.setDebug(Logger.isDebugEnabled());

				for (String trackerId : ids) {
					if (isValid(trackerId)) {
						Tracker t = mGaInstance.getTracker(trackerId);
						// Custom dimension 1 carries the app name on every hit from this tracker.
						t.setCustomDimension(1, app.getString(R.string.app_name));
						mGaTrackers.add(t);
					}
				}

				// Set the dispatch interval for GoogleAnalytics hits.
				GAServiceManager.getInstance().setDispatchPeriod(30);

				result = true;
			}
		}

		return result;
	}

	@Override
	public void reportCustomPageview(String trackId, Integer blockId,
			Integer moduleId) {
		if (!ensureConfiguration()) {
			Logger.logWarning("GoogleAnalytics not configured, page reporting disabled");
			return;
		}
		String pageView = null;
		// moduleId is unboxed here, so it must not be null. Only the search, settings and about
		// modules produce a page view.
		if (moduleId.intValue() == PartnerModules.SEARCH) {
			String queryString = "";
			if (((VerveApplication) app).getSearchBlock() != null)
				queryString = Uri.parse(
						((VerveApplication) app).getSearchBlock().getXmlUrl())
						.getQueryParameter("q");
			// For a search block whose XML URL ends in "?q=news", the view is "/Search/news". With
			// no search block, it is "/Search/".
			pageView = "/Search/" + queryString;
		} else if (moduleId.intValue() == PartnerModules.SETTINGS) {
			pageView = "/Settings/";
		} else if (moduleId.intValue() == PartnerModules.ABOUT) {
			pageView = "/Settings/About/";
		}
		if (pageView != null) {
			for (Tracker tracker : mGaTrackers) {
				tracker.sendView(pageView);
				Logger.logDebug("Reported GoogleAnalytics ["
						+ tracker.getTrackingId() + "] page view for "
						+ pageView);
			}
			// Forces the queued hits to be sent now instead of waiting for the 30-second dispatch
			// period.
			GAServiceManager.getInstance().dispatch();
		}
	}

	@Override
	public void reportPageview(DisplayBlock displayBlock,
			ContentItem contentItem, boolean userInitiated) {
		if (!ensureConfiguration()) {
			Logger.logWarning("GoogleAnalytics not configured, page reporting disabled");
			return;
		}
		// Example: block "Scores" has parent "Sports", and Sports has a parent whose parentId is
		// 0. The path resolves to "/Sports", so the view becomes "/Sports/Scores/<title>".
		String parentStr = getParentBlockName(displayBlock.getParentId());
		String blockStr = displayBlock.getName();
		// A null item or title leaves the last segment empty, e.g. "/Sports/Scores/".
		String postId = (contentItem != null && contentItem.getTitle() != null) ? contentItem
				.getTitle() : "";
		String pageview = String.format("%s/%s/%s", parentStr, blockStr, postId);
		for (Tracker tracker : mGaTrackers) {
			tracker.sendView(pageview);
			Logger.logDebug("Reported GoogleAnalytics ["
					+ tracker.getTrackingId() + "] page view for " + pageview);
		}
		GAServiceManager.getInstance().dispatch();

	}

	@Override
	public void reportVideo(DisplayBlock displayBlock, ContentItem contentItem,
			boolean played) {
	}

	@Override
	public void reportPhoto(DisplayBlock displayBlock, ContentItem contentItem,
			MediaItem mediaItem) {
	}

	@Override
	public void reportBreakingContent(DisplayBlock displayBlock,
			ContentItem contentItem) {
	}

	@Override
	public void reportShare(DisplayBlock blk, ContentItem item, String network) {

		if (!ensureConfiguration()) {
			Logger.logWarning("GoogleAnalytics not configured, page reporting disabled");
			return;
		}
		String parentStr = getParentBlockName(blk.getParentId());
		String blockStr = blk.getName();
		String postId = (item != null && item.getTitle() != null) ? item
				.getTitle() : "";
		String pageview = String.format("%s/%s/%s", parentStr, blockStr, postId);
		for (Tracker tracker : mGaTrackers) {
			// Network is the social network, "share" is the action and the block path is the
			// target.
			tracker.sendSocial(network, "share", pageview);
			Logger.logDebug("Reported GoogleAnalytics ["
					+ tracker.getTrackingId() + "] share:" + network + " for "
					+ pageview);
		}
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	public void reportTappingPushNotification() {
	}

	@Override
	public void reportStaticLink(DisplayBlock dspBlock, ContentItem item,
			String staticUrl, boolean userInitiated) {
		if (!ensureConfiguration()) {
			Logger.logWarning("GoogleAnalytics not configured, page reporting disabled");
			return;
		}
		for (Tracker tracker : mGaTrackers) {
			tracker.sendView(staticUrl);
			Logger.logDebug("Reported GoogleAnalytics ["
					+ tracker.getTrackingId() + "] static link for "
					+ staticUrl);
		}
		GAServiceManager.getInstance().dispatch();
	}

	@Override
	public void setHierarchy(DisplayBlock displayBlock) {
		// Clearing first stops blocks from an earlier hierarchy from still resolving as parents.
		this.displayBlocks.clear();
		fill(displayBlock);
	}

	private void fill(DisplayBlock displayBlock) {
		// Walks the tree depth-first. A duplicate id overwrites the earlier entry, so the block
		// visited last wins.
		this.displayBlocks.put(displayBlock.getId(), displayBlock);
		for (DisplayBlock block : displayBlock.getDisplayBlocks()) {
			fill(block);
		}
	}

	private String getParentBlockName(int parentId) {
		DisplayBlock parent = this.displayBlocks.get(parentId);
		// Recursion ends at an unknown id or at a block whose own parentId is 0, and that top
		// block's name is left out of the path.
		if (parent != null && parent.getParentId() != 0) {
			return getParentBlockName(parent.getParentId()) + "/"
					+ parent.getName();
		} else {
			return "";
		}
	}

	/**
	 * True only for a non-null, non-empty string. Whitespace counts as valid.
	 */
	protected static boolean isValid(String s) {
		return (s != null && s.length() > 0);
	}
}
