package com.syranex.umassminutemen.android.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.SplashAd;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.AdError;
import com.garrotor.advert.AdListener;
import com.garrotor.advert.AdRequest;
import com.garrotor.advert.AdResponse;
import com.garrotor.advert.AdView;
import com.garrotor.advert.Category;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.capi.DisplayBlock;

import java.util.Date;

/**
 * The purpose of this class is to have a simple access way to working with
 * GarroTor Ads in one place without having to lookup method signatures
 * attached to their complex objects.
 */
public class AdUtil {
	private AdUtil() {
		// not used.
	}

	/**
	 * Created lazily on the first debug-enabled lookup and then shared by every AdView; it only
	 * logs, so sharing keeps no per-view state.
	 */
	private static AdDebugHelper debugHelper;

	/**
	 * This will lookup and configure an AdView object inside the specified layout
	 * view with the default ClickEvent listener and correct API
	 * 
	 * @param v
	 *            The layout view to search
	 * @return the configured AdView
	 */
	public static AdView getAdView(View v) {
		AdView av;
		// The layout must contain R.id.webAdvert as an AdView, or the calls below fail with a null
		// or cast error.
		av = (AdView) v.findViewById(R.id.webAdvert);
		if (Logger.isDebugEnabled()) {
			if (debugHelper == null) {
				debugHelper = new AdDebugHelper();
			}
			av.setAdListener(debugHelper);
		}
		av.setAdClickedListener(new AdClickedListener() {
			// used to eliminate a bug caused by double click events in some
			// cases.
			long lastOnClickEvent = 0;
			@Override
			public boolean onAdClicked(Ad ad, Uri uri) {
				Date d = new Date();
				// Measured from the last accepted click, not the last ignored one: accepted at
				// 1000 ms, ignored at 1500, accepted at 1700.
				if (d.getTime() - lastOnClickEvent <= 600) {// the double click should
															// be within 600 ms
					Logger.logDebug("Ignored double click on ad");
					return true; // must return true in this case.
				}
				lastOnClickEvent = d.getTime();
				VerveApplication.getInstance().setPausedForBannerAd();
				Logger.logDebug("Banner ad clicked. Launching external browser.");
				return false;
			}
		});
		av.setVerveAdApi(VerveApplication.getInstance().api_getVerveAdApi());
		// Starts hidden until an ad arrives.
		av.setVisibility(android.view.View.GONE);
		av.setAutoHide(true);
		return av;
	}

	public static void requestAd(AdView av, DisplayBlock db,
			String bannerPosition) {
		// Treated as a non-listing screen, so the landscape rule below never applies.
		requestAd(av, db, bannerPosition, false);
	}
	
	public static void requestAd(AdView av, DisplayBlock db,
			String bannerPosition, boolean isListingScreen) {
		// hidden by default. VerveApi should show it if present.
		av.setVisibility(android.view.View.GONE);
		//disable in landscape mode if config set and screen is a listing screen.
		final Resources res = av.getResources();
		// All three must hold to skip the request; landscape ads still load on non-listing
		// screens.
		if (!res.getBoolean(R.bool.allowLandscapeAds) && res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isListingScreen) {
			Logger.logDebug("Ads disabled in landspace mode");
			return;
		}
		AdRequest req = new AdRequest();
		req.setDisplayBlockId(db.getId());
		req.setCategory(Category.valueOf(db.getAdCategoryId()));
		req.setPartnerModuleId(String.valueOf(db.getPartnerModuleId()));
		req.setPosition(bannerPosition);
		// Only admins can turn feedback on.
		boolean feedback = false;

		// Only location mode 1 sends a postal code; other modes send none.
		if (SettingsManager.getInstance().getLocationMode() == 1){
			req.setPostal(SettingsManager.getInstance().getLastPostal());
		}
		if (SettingsManager.getInstance().isAdmin()) {
			Location loc = SettingsManager.getInstance().getAdminAdLocation();
			// With no admin location set, no location is sent.
			if (loc != null)
				req.setLocation(loc);
			feedback = SettingsManager.getInstance().getAdminAdFeedback();
		}

		// Any failure leaves the banner hidden and is only logged, never passed to the caller.
		try {
			av.requestAd(req, feedback);
		} catch (Exception e) {
			av.setVisibility(android.view.View.GONE);
			Logger.logWarning("Ad contains errors", e);
		}
	}

	/**
	 * Same request as a banner but with no position and no landscape check; failures are only
	 * logged.
	 */
	public static void requestSplashAd(SplashAd ia, DisplayBlock db) {
		AdRequest req = new AdRequest();
		req.setDisplayBlockId(db.getId());
		req.setCategory(Category.valueOf(db.getAdCategoryId()));
		req.setPartnerModuleId(String.valueOf(db.getPartnerModuleId()));
		boolean feedback = false;

		if (SettingsManager.getInstance().getLocationMode() == 1) {
			req.setPostal(SettingsManager.getInstance().getLastPostal());
		}
		if (SettingsManager.getInstance().isAdmin()) {
			Location loc = SettingsManager.getInstance().getAdminAdLocation();
			if (loc != null)
				req.setLocation(loc);
			feedback = SettingsManager.getInstance().getAdminAdFeedback();
		}
		try {
			ia.requestAd(req, feedback);
		} catch (Exception e) {
			Logger.logWarning("Ad contains errors", e);
		}
	}
	
	public static void requestInterstitialAd(InterstitialAd ia, DisplayBlock db) {
		AdRequest req = new AdRequest();
		req.setDisplayBlockId(db.getId());
		req.setCategory(Category.valueOf(db.getAdCategoryId()));
		req.setPartnerModuleId(String.valueOf(db.getPartnerModuleId()));
		boolean feedback = false;

		if (SettingsManager.getInstance().getLocationMode() == 1) {
			req.setPostal(SettingsManager.getInstance().getLastPostal());
		}
		if (SettingsManager.getInstance().isAdmin()) {
			Location loc = SettingsManager.getInstance().getAdminAdLocation();
			if (loc != null)
				req.setLocation(loc);
			feedback = SettingsManager.getInstance().getAdminAdFeedback();
		}
		try {
			ia.requestAd(req, feedback);
		} catch (Exception e) {
			Logger.logWarning("Ad contains errors", e);
		}
	}

	/**
	 * Attached only when debug logging is on; it only logs and never changes the view.
	 */
	private static class AdDebugHelper implements AdListener {
		@Override
		public void onAdError(AdError error) {
			Logger.logWarning("Could not load ad because of: " + error);
		}

		@Override
		public void onAdLoaded(AdResponse response) {
			Logger.logDebug("Ad loaded successfully. Empty: " + response.isEmpty());
		}

		@Override
		public void onNoAdReturned(AdResponse response) {
			Logger.logDebug("No Ad was returned.");
		}

		@Override
		public void onAdPageFinished() {
			Logger.logDebug("Ad Page Finished.");
		}

	}
}
