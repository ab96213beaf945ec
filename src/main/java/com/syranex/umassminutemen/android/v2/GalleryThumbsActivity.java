/*
 * Hosts a photo-thumbnails fragment in a placeholder under a header with a back button and a
 * weather icon, and keeps the position extra it was started with. createIntent packs that position
 * into the intent, onVCreate reads it back and getPosition exposes it to callers. The fragment is
 * tagged so that a later onVCreate reuses it. The weather icon opens the weather screen when
 * tapped and is refreshed on every resume.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherActivity;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherIconView;
import com.syranex.umassminutemen.android.v2.fragments.GalleryThumbsFragment;

public class GalleryThumbsActivity extends VerveFragmentActivity {

	private int position;
	private GalleryThumbsFragment fragment;
	private AccuWeatherIconView weatherIcon;
	private static final String TAG_GALLERY_FRAGMENT = "galleryfragment";
	
	/**
	 * Puts the position under the "position" extra, which onVCreate reads with a default of 0, and
	 * sets a "START" flag to true.
	 */
	public static Intent createIntent(int position, Context context) {
		Intent intent = new Intent(context, GalleryThumbsActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("START", true);
		return intent;
	}
	
	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.gallery_thumbs_activity);
		
		this.position = getIntent().getIntExtra("position", 0);
		
		// Create the gallery fragment, or reattach the existing one if it was detached.
        if (getSupportFragmentManager().findFragmentByTag(TAG_GALLERY_FRAGMENT) == null) {
            // The fragment manager can already hold the tagged fragment when the activity is
            // rebuilt. Looking it up by tag first keeps a second copy out of the same placeholder.
            fragment = new GalleryThumbsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, fragment,TAG_GALLERY_FRAGMENT).commit();
        } else {
        	fragment = (GalleryThumbsFragment) getSupportFragmentManager().findFragmentByTag(TAG_GALLERY_FRAGMENT);
        	if (fragment.isDetached()){
        		getSupportFragmentManager().beginTransaction().attach(fragment).commit();
        	}

        }
		
		TextView titleText = (TextView) findViewById(R.id.textLeft);
		titleText.setText(getResources().getString(R.string.story_photos));
		
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GalleryThumbsActivity.this.finish();
			}
		});
		
		weatherIcon = (AccuWeatherIconView) findViewById(R.id.weatherIcon);
        weatherIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = AccuWeatherActivity.createIntent(GalleryThumbsActivity.this);
				startActivity(intent);
			}
		});
		
		VerveApplication.getInstance().reportContentChanged(this);
	}
	
	@Override
	protected void onVResume(boolean resumedAfterInterstitialAd) {
		super.onVResume(resumedAfterInterstitialAd);
		
		// This runs on each resume, not only at creation, and relies on weatherIcon having been
		// found in onVCreate.
		weatherIcon.refreshWeatherIcon();
	}
	
	public int getPosition() {
		return position;
	}
}
