/*
 * Shows the weather fragment on its own screen. It reuses the browser layout with the weather icon
 * and link buttons hidden, and its back button finishes the activity. The title is the weather
 * block's name.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveFragmentActivity;

/**
 * The weather screen outside the navigation screen (from a story or the story photos).
 */
public class AccuWeatherActivity extends VerveFragmentActivity {
	private static final String TAG_WEATHER_FRAGMENT = "weather";

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, AccuWeatherActivity.class);
		intent.putExtra("START", true);
		return intent;
	}

	@Override
	protected void onVCreate(Bundle savedInstanceState) {
		setContentView(R.layout.browser_activity);
		findViewById(R.id.weatherIcon).setVisibility(View.GONE);
		findViewById(R.id.link_buttons_container).setVisibility(View.GONE);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The fragment is added only when none with this tag exists, so after a recreation the
		// restored fragment is kept instead of a second one being stacked on it.
		if (getSupportFragmentManager().findFragmentByTag(TAG_WEATHER_FRAGMENT) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, new AccuWeatherFragment(), TAG_WEATHER_FRAGMENT).commit();
		refreshTitle();
	}

	/** This screen has no breaking news bar. */
	public boolean isBreakingNewsBarDisplayed() {
		return false;
	}

	/**
	 * Reads the name from the application on each call, so calling it again updates the title.
	 */
	public void refreshTitle() {
		((TextView) findViewById(R.id.textLeft)).setText(VerveApplication.getInstance().getAccuWeatherBlock().getName());
	}
}
