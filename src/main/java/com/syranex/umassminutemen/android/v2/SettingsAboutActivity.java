/*
 * Shows the About screen inside the VerveActivity lifecycle hooks. onVCreate sets the layout and
 * back button and reports an ABOUT page view. onVResume rebuilds the rows on every resume and tags
 * each row with a SettingsAboutType, which onClick reads back. Tapping the legal row shows the
 * text of the legal.txt asset in a dialog. Four taps on the powered-by row toggle admin mode in
 * SettingsManager.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.garrotor.capi.PartnerModules;

import java.io.InputStream;

public class SettingsAboutActivity extends VerveActivity implements View.OnClickListener {
	
	private LinearLayout settingsContainer;
	/**
	 * Taps on the powered-by row since the last toggle; reset to 0 after each toggle, and kept
	 * only for this activity instance.
	 */
	private int logoClickedCount = 0; 
	
	/**
	 * Values are stored as row tags; UNKNOWN stands for a tag that cannot be cast.
	 */
	public enum SettingsAboutType {
		UNKNOWN, ABOUT_APPLICATION, ABOUT_VERSION, ABOUT_REF, ABOUT_LEGAL, ABOUT_POWERED_BY
	}
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SettingsAboutActivity.class);
		// Puts the same START extra as the weather location screen's createIntent.
		intent.putExtra("START", true);
		return intent;
	}
	
	@Override
	protected void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.settings_about_activity);

		settingsContainer = (LinearLayout) findViewById(R.id.settingsContainer);

		TextView textLeft = (TextView) findViewById(R.id.textLeft);
		textLeft.setText(R.string.about);

		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		VerveApplication.getInstance().reportCustomPageview(null, null, PartnerModules.ABOUT);
	}

	@Override
	protected void onVResume(boolean resumedAfterInterstitialAd) {
		super.onVResume(resumedAfterInterstitialAd);

		final LayoutInflater inflater = getLayoutInflater();
		// The rows are rebuilt on each resume, so old ones are removed first or they would appear
		// twice.
		settingsContainer.removeAllViews();
		View v;
		// about application
		v = inflater.inflate(R.layout.settings_item, null);
		TextView textLeft = (TextView) v.findViewById(R.id.textLeft);
		textLeft.setText(R.string.application);
		TextView textRight = (TextView) v.findViewById(R.id.textRight);
		textRight.setText(R.string.app_name);
		v.setTag(SettingsAboutType.ABOUT_APPLICATION);
		settingsContainer.addView(v);

		// about version
		v = inflater.inflate(R.layout.settings_item, null);
		textLeft = (TextView) v.findViewById(R.id.textLeft);
		textLeft.setText(R.string.application_version);
		textRight = (TextView) v.findViewById(R.id.textRight);
		textRight.setText(VerveApplication.getInstance().api_getApiInfo()
				.getApplicationVersion());
		v.setTag(SettingsAboutType.ABOUT_VERSION);
		settingsContainer.addView(v);

		// about ref
		v = inflater.inflate(R.layout.settings_item, null);
		textLeft = (TextView) v.findViewById(R.id.textLeft);
		textLeft.setText(R.string.application_ref);
		textRight = (TextView) v.findViewById(R.id.textRight);
		textRight.setText(VerveApplication.getInstance().api_getApiInfo()
				.getRegistrationId());
		v.setTag(SettingsAboutType.ABOUT_REF);
		settingsContainer.addView(v);

		// about legal 
		v = inflater.inflate(R.layout.settings_item_with_arrow, null);
		textLeft = (TextView) v.findViewById(R.id.textLeft);
		textLeft.setText(R.string.application_legal);
		// Only the legal and powered-by rows get this click listener; the other rows are
		// display-only.
		v.setOnClickListener(this);		
		v.setTag(SettingsAboutType.ABOUT_LEGAL);
		settingsContainer.addView(v);
		
		// about powered by 
		v = inflater.inflate(R.layout.settings_item_powered_by, null);		
		v.setOnClickListener(this);		
		v.setTag(SettingsAboutType.ABOUT_POWERED_BY);
		settingsContainer.addView(v);		
	}
	
	@Override
	public void onClick(View v) {
		SettingsAboutType type;
		try {
			// A tag of another type makes the cast throw, and it falls to UNKNOWN, which the
			// default branch only logs.
			type=(SettingsAboutType)v.getTag();
		} catch (Exception e) {
			type=SettingsAboutType.UNKNOWN;
		}
		switch (type) {
		case ABOUT_LEGAL:
			VerveUtils.showDialogOK(
					getResources().getString(R.string.application_legal),
					readLegal(), this);
			break;
		case ABOUT_POWERED_BY:
			logoClickedCount ++;
			// Example: taps one to three do nothing, and the fourth flips NORMAL to ADMIN or back
			// and resets the count, so eight taps toggle twice.
			if (logoClickedCount >= 4){				
				// toggle admin mode and show toast
				SettingsManager.UserMode mode_new = SettingsManager.getInstance().isAdmin() ? SettingsManager.UserMode.NORMAL : SettingsManager.UserMode.ADMIN;
				logoClickedCount = 0;
				SettingsManager.getInstance().setUserMode(mode_new);
				String usermode;
				// The mode is read back after setting it, so the toast names the mode now in
				// effect.
				if(SettingsManager.getInstance().isAdmin()){
					usermode = getResources().getString(R.string.user_mode_admin);
				} else {
					usermode = getResources().getString(R.string.user_mode_normal);
				}
				// user_mode_active is a format string whose placeholder receives the mode name.
				Toast.makeText(VerveApplication.getInstance(), String.format(getResources().getString(R.string.user_mode_active), usermode), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			Logger.logDebug("Settings type: "+type.toString()+" ?!?");
		}
	}
	
	/**
	 * Reads the whole legal.txt asset into a buffer sized by available() and decodes it with the
	 * platform default charset. Any exception returns the no_legal_information string instead.
	 */
	public String readLegal() {
		String res;
		try {
			InputStream is = VerveApplication.getInstance().getAssets()
					.open("legal.txt");
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			res = new String(buffer);
		} catch (Exception e) {
			res = getResources().getString(R.string.no_legal_information);
		}
		return res;
	}
}
