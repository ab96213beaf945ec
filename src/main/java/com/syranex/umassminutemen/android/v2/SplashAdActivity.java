/*
 * Shows the shared splash ad view full screen for a set duration, then finishes, which hands
 * control back to SplashActivity's onActivityResult. If the weak reference is empty, an empty
 * container is shown instead. The back key is swallowed so the ad cannot be skipped. On destroy
 * the view is detached from the container, so it no longer has a parent.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.garrotor.advert.Ad;
import com.garrotor.advert.AdClickedListener;
import com.garrotor.advert.SplashAdView;

import java.util.Date;

public class SplashAdActivity extends Activity
{
	private SplashAdView splashAdView;
	private RelativeLayout container;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		container = new RelativeLayout(this);
		splashAdView = SplashAd.SHARED_SPLASH_VIEW != null ? SplashAd.SHARED_SPLASH_VIEW.get() : null;
		if(splashAdView != null)
		{
			splashAdView.setAdClickedListener(new AdClickedListener() {
				@Override
				public boolean onAdClicked(Ad ad, Uri uri) {
					return true;
				}
			});
			container.addView(splashAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		this.setContentView(container);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();

		// Marks the app as paused for the ad and records the show time, which SplashActivity
		// compares with getSplashAdInterval on its next run.
		VerveApplication.getInstance().setPausedForSplashAd(true);
		SettingsManager.getInstance().setSplashAdLast(new Date().getTime());
		
		Handler closeSplashAdHandler = new Handler();
		// Closes the screen after getSplashAdDuration ms; every onStart posts a new timer.
		closeSplashAdHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, VerveApplication.getInstance().getSplashAdDuration());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (splashAdView != null && splashAdView.getParent() != null) {
			container.removeView(splashAdView);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled and does nothing, so only the timer closes the ad.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}
}
