package com.syranex.umassminutemen.android;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.syranex.umassminutemen.android.v2.fragments.VerveFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * What a publisher adds to the app: screens for its own app URLs (http://wlappurl/...) and rows in
 * the settings. This publisher adds none.
 */
public class Publisher {

	/** @return the screen for an app URL, or null if the publisher has none */
	public VerveFragment getFragmentFor(Uri uri) {
		return null;
	}

	public List<View> getPublisherSpecificSettings(Activity activity) {
		return new ArrayList<View>();
	}
}
