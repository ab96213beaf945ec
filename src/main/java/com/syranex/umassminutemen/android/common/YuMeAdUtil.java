package com.syranex.umassminutemen.android.common;

/**
 * The video pre-roll ads. No video ad service is set up, so video ads are ignored and videos play
 * at once.
 */
public class YuMeAdUtil {
	/** Result code of AdVideoViewActivity when the video can't be played. */
	public static final int VIDEO_ERROR = 201188;
	private static YuMeAdUtil instance;
	private boolean threadAllowed;

	public static synchronized YuMeAdUtil getYuMeAdUtil() {
		if (instance == null)
			instance = new YuMeAdUtil();
		return instance;
	}

	public static boolean isYuMeInitialized() {
		return instance != null;
	}

	public boolean isIgnoreVideoAds() {
		return true;
	}

	/** @return true if an ad is pending and the listener will be told; never, without an ad service */
	public boolean prefetchAd(VideoAdListener listener) {
		return false;
	}

	public void setAllowThread() {
		threadAllowed = true;
	}

	public void setEndThread() {
		threadAllowed = false;
	}

	public void deInitYuMeSDK() {
		threadAllowed = false;
	}

	public void cleanUp() {
		instance = null;
	}
}
