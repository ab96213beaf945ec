/*
 * Runs the startup chain as a series of asynchronous callbacks: API registration with a locale
 * chosen automatically or by the user, then the content hierarchy download, then a weather
 * refresh, then an optional splash ad. After that it hands off to navigation. Each callback first
 * checks isFinishing, so results that arrive after the activity closes are dropped. Registration
 * and hierarchy failures show dialogs in which retry registers again and cancel finishes the
 * activity; a weather failure still carries on. This activity stays beneath the ad and navigation
 * screens, which it starts for result, and finishes once navigation returns.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.comscore.analytics.comScore;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherData;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherDataListener;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.HierarchyListener;
import com.garrotor.capi.Locale;
import com.garrotor.capi.RegistrationListener;
import com.garrotor.capi.VerveError;

import java.util.Date;
import java.util.List;

public class SplashActivity extends Activity implements RegistrationListener, HierarchyListener, AccuWeatherDataListener {

	/**
	 * Request codes that onActivityResult uses to tell which child screen returned.
	 */
	private int CODE_SHOW_SPLASHAD_SCREEN = 12340;
	private int CODE_SHOW_NAVIGATION_SCREEN = 12345;

	/**
	 * Restarts the splash flow with a new locale. The locale travels on the application object,
	 * not in the intent, and onCreate reads it and clears it. CLEAR_TOP removes any activities
	 * stacked above an existing instance.
	 */
	public static Intent createIntent(Locale selectedLocale, Context context) {
		VerveApplication.getInstance().setReRegisterLocale(selectedLocale);
		Logger.logDebug("restart");
		Intent intent = new Intent(context, SplashActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		Logger.logDebug("onCreate - SplashActivity");
		
		// Three starts: a pending locale clears the hierarchy and registers with that locale; an
		// unregistered API clears the hierarchy and registers with no locale; otherwise
		// registration is skipped, pageviews and cached data are flushed, and the flow continues
		// as if registration had just finished.
		Locale reregisterLocale = VerveApplication.getInstance().getReRegisterLocale();
		if (reregisterLocale != null) {
			// Cleared before registering so a later onCreate does not register again with the same
			// locale.
			VerveApplication.getInstance().setReRegisterLocale(null);
			VerveApplication.getInstance().clearVerveContetHierarchy();
			this.register(reregisterLocale);
		} else if (!VerveApplication.getInstance().isVerveApiRegistered()) {
			VerveApplication.getInstance().clearVerveContetHierarchy();
			this.register(null);
		} else {
			//Flush Pages
			VerveApplication.getInstance().api_flushPageviews ();
			VerveApplication.getInstance().clearCachedDataAndBlocks();
			onRegistrationFinished();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// comScore foreground tracking, paired with onExitForeground in onPause.
		comScore.onEnterForeground();
	}

	@Override
	protected void onPause() {
		super.onPause();
		comScore.onExitForeground();
	}

	private void register(Locale selectedLocale) {
		VerveApplication.getInstance().registerVerveApi(selectedLocale, this);
	}

	@Override
	public void onRegistrationFinished() {
		if (!isFinishing()) {
			VerveApplication.getInstance().ensureVerveContetHierarchy(this);
		}
	}

	@Override
	public void onRegistrationFailed(VerveError error) {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.registration);
			builder.setMessage(VerveUtils.getErrorString(error,this));

			// Retry is offered only for the two network causes; any other error leaves cancel,
			// which finishes the activity, as the only way out.
			if (error.getCause() == VerveError.Cause.NetworkConnectionError ||
				error.getCause() == VerveError.Cause.NetworkServerUnreachable) {
				builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SplashActivity.this.register(null);
						dialog.dismiss();
					}
				});
			}

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SplashActivity.this.finish();
				}
			});
			builder.show();
		}
	}

	@Override
	public void onRegistrationLocaleNeeded(List<Locale> locales) {
		if (!isFinishing()) {
			Locale defLocale = this.getDefaultLocale(locales);
			if (defLocale != null)
				this.register(defLocale);
			else
				this.showLocales(locales);
		}
	}

	private Locale getDefaultLocale(List<Locale> locales) {
		Locale locale = null;
		// A single locale is taken whatever its key. Otherwise the first locale whose key exactly
		// equals app_default_locale_key is used. An empty key or no match returns null, which
		// sends the user to the picker.
		if (locales.size() == 1) {
			locale = locales.get(0);
		} else {
			String defLocaleKey = this.getString(R.string.app_default_locale_key);
			if (defLocaleKey != null && defLocaleKey.length() != 0) {
				for (Locale loc : locales) {
					if (loc.getKey().equals(defLocaleKey)) {
						locale = loc;
						break;
					}
				}

				// Lists every locale as name[key], separated by commas; the list is built only
				// when debug logging is on.
				if (locale == null && Logger.isDebugEnabled()) {
					StringBuilder localesStr = new StringBuilder();
					for (Locale loc : locales) {
						if (localesStr.length() > 0)
							localesStr.append(", ");
						localesStr.append(loc.getName()).append('[').append(loc.getKey()).append(']');
					}
					Logger.logWarning("Default locale key '" + defLocaleKey + "' not found in " + localesStr);
				}
			}
		}
		return locale;
	}

	private void showLocales(final List<Locale> locales) {
		// An empty list cannot be picked from, so both OK and cancel close the activity.
		if (locales.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_locale);
			builder.setMessage(this.getString(R.string.error_empty_locale_list, this.getString(R.string.app_reg_key), this.getString(R.string.app_reg_version)));
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SplashActivity.this.finish();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SplashActivity.this.finish();
				}
			});
			builder.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.select_locale);
			// Not cancelable and with no item preselected (-1), so the user must tap a locale,
			// which registers with it.
			builder.setCancelable(false);
			ListAdapter adapter = new ArrayAdapter<Locale>(this, android.R.layout.select_dialog_item, locales);
			builder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Locale locale = locales.get(which);
					SplashActivity.this.register(locale);
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	@Override
	public void onHierarchyRecieved(DisplayBlock result) {
		if (!isFinishing()) {
			// The weather result comes back to this activity through onWeatherDataRecieved or
			// onWeatherDataFailed.
			VerveApplication.getInstance().refreshWeatherData(false, this, this);
		}
	}

	@Override
	public void onHierarchyFailed(VerveError error) {
		if (!isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(VerveUtils.getErrorString(error, this));
			builder.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Register again if the hierarchy download has failed
					SplashActivity.this.register(null);
					dialog.dismiss();
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					SplashActivity.this.finish();
				}
			});

			builder.show();
		}
	}

	@Override
	public void onWeatherDataRecieved(AccuWeatherData data) {
		if (!isFinishing()) {
			VerveApplication.getInstance().setWeatherData(data);
			showSplashAdOrNavigationScreen();
		}
	}

	@Override
	public void onWeatherDataFailed(Exception ex) {
		if (!isFinishing()) {
			// Weather is optional, so a failure still moves on to the ad or navigation step.
			this.showSplashAdOrNavigationScreen();
		}
	}

	private void showSplashAdOrNavigationScreen () {
		// Milliseconds since an ad was last shown, a time SplashAdActivity stores when it starts.
		// An ad is considered only when one exists and this exceeds getSplashAdInterval.
		long interval = new Date().getTime() - SettingsManager.getInstance().getSplashAdLast();
		SplashAd splashAd = VerveApplication.getInstance().getSplashAd();
		if (splashAd != null && interval > VerveApplication.getInstance().getSplashAdInterval()) {
			if (splashAd.isAdReady()) { //show splash ad now
				showSplashAdScreen();
			} else { //check whether we are ready to wait for splash ad
				// Time already spent on the ad request. E.g. a timeout of 3000 ms with the request
				// made 1200 ms ago posts a check in 1800 ms. If the timeout has already passed,
				// navigation opens at once.
				final long waiting = new Date().getTime() - splashAd.getSplashRequestTime();
				final long timeout = VerveApplication.getInstance().getSplashAdTimeout();
				if (waiting < timeout) { //wait for splash ad
					Handler waitForSplashAdHandler = new Handler();
					waitForSplashAdHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The delayed run can fire after the activity is gone; then it does
							// nothing, and any other failure is only logged.
							if (isFinishing()) {
								return;
							}
							try {				
								if (VerveApplication.getInstance().getSplashAd().isAdReady()) { //show splash ad now
									showSplashAdScreen();
								} else {
									showNavigationScreen();
									Logger.logDebug("App waited " + timeout + "ms for a splash ad response. Splash ad will not be shown.");
								}
							} catch (Exception e) {
								Logger.logDebug("Failed to show navigation screen. User closed application.", e);
							}
						}
					}, timeout - waiting);
				} else { //show navigation screen
					showNavigationScreen();
					Logger.logDebug("App waited " + waiting + "ms for a splash ad response. Splash ad will not be shown.");
				}
			}
		} else { //show navigation screen
			showNavigationScreen();
		}
	}

	private void showSplashAdScreen() {
		Intent intent = new Intent(this, SplashAdActivity.class);
		startActivityForResult(intent, CODE_SHOW_SPLASHAD_SCREEN);
	}

	private void showNavigationScreen() {
		// Forwards the optional target block from the intent that launched this activity;
		// getStringExtra gives null when that extra is absent.
		String navigateToBlockName = this.getIntent().getStringExtra("navigateToBlockName");
		Intent intent = NavigationActivity.createIntent(navigateToBlockName, this);

		intent.putExtra("START_FROM_SPLASH", true);
		startActivityForResult(intent, CODE_SHOW_NAVIGATION_SCREEN);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After the ad closes, with any result code, navigation opens. When navigation returns,
		// this activity finishes, so backing out of navigation leaves the app instead of reopening
		// the splash.
		if (requestCode == CODE_SHOW_SPLASHAD_SCREEN) {
			showNavigationScreen();
		} else if (requestCode == CODE_SHOW_NAVIGATION_SCREEN) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Logger.logDebug("onDestroy - SplashActivity");
		
		// Calls onFinishing only when the activity closing is the task's root, not on a rotation
		// or while others sit below it.
		if (isTaskRoot() && isFinishing()) {
			VerveApplication.getInstance().onFinishing();
		}
	}
	
}
