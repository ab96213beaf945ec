/*
 * Builds the settings screen and applies the user's changes. Each resume clears the container and
 * rebuilds the rows from current state: text size, rows supplied by the publisher, weather, push
 * alerts, app actions and, for admins, debug options. Each clickable row or toggle is tagged with
 * a SettingsType. The shared onClick dispatches on that tag: it either flips a stored boolean and
 * repaints the toggle, or opens a dialog that keeps the choice in a selected* field and writes it
 * only when OK is pressed with a changed value. Weather changes go through updateWeatherData,
 * which then rewrites the weather location row and the activity title. A broadcast receiver is
 * registered in onVResume and removed in onVPause; in between it refreshes the push APID row.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syranex.umassminutemen.android.Publisher;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.managers.ShareManager;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.SettingsAboutActivity;
import com.syranex.umassminutemen.android.v2.SettingsWeatherLocationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherData;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherDataListener;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;
import com.garrotor.capi.Locale;
import com.garrotor.capi.LocaleListener;
import com.garrotor.capi.PartnerModules;
import com.garrotor.capi.VerveError;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the one click listener for the rows and toggles built here. The SettingsType in a
 * view's tag, not its view id, chooses the action.
 */
public class SettingsFragment extends VerveFragment implements OnClickListener {

	/**
	 * Intent action that triggers refreshUaApidValueReceiver, prefixed with the class name. The
	 * receiver is registered with RECEIVER_NOT_EXPORTED, so other apps cannot deliver this action
	 * to it.
	 */
	public static String ACTION_REFRESH_UA_APID_VALUE = SettingsFragment.class.getName() + ".REFRESH_UA_APID_VALUE";
	
	private LinearLayout settingsContainer;
	/**
	 * Each current* field holds the value checked when its dialog opens, and its selected* twin
	 * follows the radio taps. The OK handler writes only when the two differ. They are fields
	 * rather than locals because the dialog listeners change them after onClick has returned.
	 */
	private int currentFontSizeMode;
	private int currentLocationMode;
	private int currentLocaleIndex;
	private int currentCategoryLayoutMode;
	private int selectedFontSizeMode;
	private int selectedLocationMode;
	private int selectedLocaleIndex;
	private int selectedCategoryLayoutMode;
	/**
	 * Time in milliseconds of the last accepted click. onClick drops any click that comes within
	 * 600 ms of it.
	 */
	private long lastOnClickEvent = 0;
	
	/**
	 * Request code for the weather location screen. onActivityResult acts only on this code
	 * combined with the result CODE_UPDATE_WEATHER.
	 */
	public static final int CODE_CHANGE_WEATHER_LOCATION = 1325;
	public static final int CODE_UPDATE_WEATHER = 1326;
	
	/**
	 * The APID row. It is set only while the admin section is built and reset to null on every
	 * resume, and the receiver skips its update while it is null.
	 */
	private View ua_apid_row;
	
	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// Only the container is kept at this point. Its rows are built in onVResume, so they
    	// reflect settings changed elsewhere each time the screen comes back.
    	ViewGroup view = (ViewGroup) inflater.inflate(R.layout.settings_screen, null);
    				
		settingsContainer = (LinearLayout) view.findViewById(R.id.settingsContainer);	

		// The page view is reported once per view creation, not on every resume.
		VerveApplication.getInstance().reportCustomPageview(null, null, PartnerModules.SETTINGS);

		return view;
	}
	
	@Override
	public void onVResume() {
		super.onVResume();
		
		LayoutInflater inflater = getActivity().getLayoutInflater();		
		// Clearing first keeps repeated resumes from stacking duplicate rows. The APID row
		// reference is dropped at the same time and is set again only if the admin section is
		// rebuilt.
		settingsContainer.removeAllViews();
		ua_apid_row = null;
		
		View view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		setFontSizeTitle(view);
		view.setOnClickListener(this);
		// onClick switches on this tag, so every row routed through the shared listener needs a
		// SettingsType here.
		view.setTag(SettingsType.SETTINGS_FONT_SIZE);
		settingsContainer.addView(view);
		
		Publisher publisher = VerveApplication.getInstance().getConfiguration().getPublisher();
		// Publisher rows are appended in the order returned, between the text size row and the
		// weather section.
		List<View> additionalViews = publisher.getPublisherSpecificSettings(getActivity());
		for (View additionalView : additionalViews) {
			settingsContainer.addView(additionalView);
		}
		
		// The weather section is built only when a weather block is configured.
		if (VerveApplication.getInstance().getAccuWeatherBlock() != null) {			
			view = inflater.inflate(R.layout.settings_item_section, null);
			((TextView) view.findViewById(R.id.textSection)).setText(R.string.settings_weather);
			settingsContainer.addView(view);
			
			view = inflater.inflate(R.layout.settings_item_with_button, null);
			((TextView) view.findViewById(R.id.textLeft)).setText(R.string.settings_weather_units);
			View button = view.findViewById(R.id.buttonOnOff);
			// For weather units the toggle button, not the whole row, is the click target. The tag
			// therefore sits on the button, and onClick receives the button as v.
			setWeatherUnitsButton(button);
			button.setOnClickListener(this);
			button.setTag(SettingsType.SETTINGS_WEATHER_UNITS);
			settingsContainer.addView(view);

			view = inflater.inflate(R.layout.settings_item_with_arrow, null);
			view.setOnClickListener(this);
			view.setTag(SettingsType.SETTINGS_WEATHER_LOCATION);
			settingsContainer.addView(view);
			// This has to come after addView, because setWeatherLocationTitle finds the row by its
			// tag inside settingsContainer. Before the row is added the lookup returns null and
			// the value text would stay unset.
			setWeatherLocationTitle();
		}

		// Alert rows appear only when push is configured: one toggle per push tag, then vibrate
		// and sound.
		if (SettingsManager.getInstance().isPushConfigured()) {
			view = inflater.inflate(R.layout.settings_item_section, null);
			((TextView) view.findViewById(R.id.textSection)).setText(R.string.alerts);
			settingsContainer.addView(view);
			
			PushPreferences pushPrefs = PushManager.shared().getPreferences();
			String[] pushTags = SettingsManager.getInstance().getPushTags();
			if (pushTags != null && pushTags.length > 0) {
				for (String tag : pushTags) {
					// Final so that the anonymous listener can read it. Each tag toggle keeps its
					// own preference key.
					final String tagKey = SettingsManager.getInstance().getPushTagKey(tag);

					view = inflater.inflate(R.layout.settings_item_with_button, null);
					((TextView) view.findViewById(R.id.textLeft)).setText(tag);
					View button = view.findViewById(R.id.buttonOnOff);
					// a tag without a stored value counts as enabled
					setOnOffButton(button, pushPrefs.getBoolean(tagKey, true));
					// Tag toggles get their own listener instead of a SettingsType tag. They
					// therefore bypass onClick and its 600 ms double-click guard.
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							PushPreferences pushPrefs = PushManager.shared().getPreferences();
							// The stored value is read again on each tap rather than taken from
							// the value used to draw the button, so repeated taps keep
							// alternating.
							boolean value = pushPrefs.getBoolean(tagKey, true);
							// toggle the user preference
							pushPrefs.put(tagKey, !value);
							// update pushmanager tags
							updatePushSettings();
							// update button
							setOnOffButton(v, pushPrefs.getBoolean(tagKey, true));
						}
					});
					settingsContainer.addView(view);
				}
			}

			view = inflater.inflate(R.layout.settings_item_with_button, null);
			((TextView) view.findViewById(R.id.textLeft)).setText(R.string.vibrate);
			View button = view.findViewById(R.id.buttonOnOff);
			// Vibrate and sound go through the shared onClick by way of their tags.
			setOnOffButton(button, pushPrefs.isVibrateEnabled());
			button.setOnClickListener(this);
			button.setTag(SettingsType.SETTINGS_ALERTS_VIBRATE);
			settingsContainer.addView(view);

			view = inflater.inflate(R.layout.settings_item_with_button, null);
			((TextView) view.findViewById(R.id.textLeft)).setText(R.string.sound);
			button = view.findViewById(R.id.buttonOnOff);
			setOnOffButton(button, pushPrefs.isSoundEnabled());
			button.setOnClickListener(this);
			button.setTag(SettingsType.SETTINGS_ALERTS_SOUND);
			settingsContainer.addView(view);
		}

		// The app section is built in every case, whatever is configured.
		view = inflater.inflate(R.layout.settings_item_section, null);
		((TextView) view.findViewById(R.id.textSection)).setText(R.string.app_name);
		settingsContainer.addView(view);

		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		// The value text shows the name of the current locale.
		setEditionTitle(view);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_EDITION);
		settingsContainer.addView(view);

		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		((TextView) view.findViewById(R.id.textLeft)).setText(R.string.recommend);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_RECOMMEND);
		settingsContainer.addView(view);

		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		((TextView) view.findViewById(R.id.textLeft)).setText(R.string.contact_support);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_CONTACT);
		settingsContainer.addView(view);
		
		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		((TextView) view.findViewById(R.id.textLeft)).setText(R.string.about);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_ABOUT);
		settingsContainer.addView(view);

		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		((TextView) view.findViewById(R.id.textLeft)).setText(R.string.privacy_policy);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_PRIVACY_POLICY);
		settingsContainer.addView(view);

		view = inflater.inflate(R.layout.settings_item_with_arrow, null);
		((TextView) view.findViewById(R.id.textLeft)).setText(R.string.reset);
		view.setOnClickListener(this);
		view.setTag(SettingsType.SETTINGS_APP_RESET);
		settingsContainer.addView(view);

		// Admin rows (category layout, ad location, ad feedback and the APID) are added only for
		// admin users.
		if (SettingsManager.getInstance().isAdmin()) {
			view = inflater.inflate(R.layout.settings_item_section, null);
			((TextView) view.findViewById(R.id.textSection)).setText(R.string.admin);
			settingsContainer.addView(view);

			view = inflater.inflate(R.layout.settings_item_with_arrow, null);
			setAdminCategoryLayoutTitle(view);
			view.setOnClickListener(this);
			view.setTag(SettingsType.SETTINGS_ADMIN_CATEGORY_LAYOUT);
			settingsContainer.addView(view);

			view = inflater.inflate(R.layout.settings_item_with_arrow, null);
			setAdminAdLocationTitle(view);
			view.setOnClickListener(this);
			view.setTag(SettingsType.SETTINGS_ADMIN_AD_LOCATION);
			settingsContainer.addView(view);

			view = inflater.inflate(R.layout.settings_item_with_button, null);
			((TextView) view.findViewById(R.id.textLeft)).setText(R.string.ad_feedback);
			View button = view.findViewById(R.id.buttonOnOff);
				
			setOnOffButton(button, SettingsManager.getInstance().getAdminAdFeedback());
			
			button.setOnClickListener(this);
			button.setTag(SettingsType.SETTINGS_ADMIN_AD_FEEDBACK);
			settingsContainer.addView(view);

			// A plain row with no click listener; its tag only lets it be looked up. The value
			// shown here is refreshed by refreshUaApidValueReceiver.
			ua_apid_row = inflater.inflate(R.layout.settings_item, null);
			((TextView) ua_apid_row.findViewById(R.id.textLeft)).setText(R.string.ua_apid);
            ((TextView) ua_apid_row.findViewById(R.id.textRight)).setText(PushManager.shared().getAPID());
			
			ua_apid_row.setTag(SettingsType.SETTINGS_ADMIN_UA_APID);
			settingsContainer.addView(ua_apid_row);
		}
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_UA_APID_VALUE);
		// Paired with the unregister in onVPause, so the receiver holds one registration for each
		// resumed period.
		ContextCompat.registerReceiver(getActivity(), refreshUaApidValueReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	@Override
	public void onVPause() {
		super.onVPause();
		
		// This must mirror the registration in onVResume. Unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(refreshUaApidValueReceiver);
	}
	
	/**
	 * Mode 0 is shown as GPS and any other mode as postal code. This matches the order of the
	 * choices in the location dialog.
	 */
	private void setLocationTitle(View v) {
		((TextView) v.findViewById(R.id.textLeft)).setText(R.string.location);
		((TextView) v.findViewById(R.id.textRight)).setText(SettingsManager.getInstance().getLocationMode() == 0 ? R.string.location_mode_gps : R.string.location_mode_postal_code);
	}
	
	/**
	 * The value text shows the name of the stored FontSize.
	 */
	private void setFontSizeTitle(View v) {
		((TextView) v.findViewById(R.id.textLeft)).setText(R.string.text_size);
		((TextView) v.findViewById(R.id.textRight)).setText(SettingsManager.getInstance().getFontSize().getName());
	}
	
	/**
	 * Mode 0 means Fahrenheit: the button gets the off background and the Fahrenheit label is
	 * highlighted. Any other mode highlights the Celsius side. The colours follow setOnOffButton,
	 * with mode 0 in the off role.
	 */
	private void setWeatherUnitsButton(View v) {
		((TextView) v.findViewById(R.id.textOff)).setText( R.string.weather_unit_fahrenheit);
		((TextView) v.findViewById(R.id.textOn)).setText( R.string.weather_unit_celsius);

		if (SettingsManager.getInstance().getWeatherUnitsMode() == 0) {
			v.setBackgroundResource(R.drawable.settings_btn_off);
			((TextView) v.findViewById(R.id.textOff)).setTextColor(getResources().getColor(R.color.appv2_settings_on));
			((TextView) v.findViewById(R.id.textOn)).setTextColor(getResources().getColor(R.color.appv2_settings_off));
		} else {
			v.setBackgroundResource(R.drawable.settings_btn_on);
			((TextView) v.findViewById(R.id.textOff)).setTextColor(getResources().getColor(R.color.appv2_settings_off));
			((TextView) v.findViewById(R.id.textOn)).setTextColor(getResources().getColor(R.color.appv2_settings_on));
		}
	}

	/**
	 * Public and tag-based, so it can run after any weather refresh; it does nothing if the
	 * weather row was not built. The text is city and country code, and the admin area is appended
	 * only for country code US when non-empty. For example, Boston, US becomes Boston, US, MA.
	 * With no weather data the value text is cleared.
	 */
	public void setWeatherLocationTitle() {
		View v = settingsContainer.findViewWithTag(SettingsType.SETTINGS_WEATHER_LOCATION);
		if (v != null) {
			((TextView) v.findViewById(R.id.textLeft)).setText(R.string.settings_weather_location);
			if (VerveApplication.getInstance().getWeatherData() != null) {
				String city = VerveApplication.getInstance().getWeatherData().getLocalCity();
				String countryCode = VerveApplication.getInstance().getWeatherData().getLocalCountryCode();
				String area = VerveApplication.getInstance().getWeatherData().getLocalAdminArea();
				String location_name = city + ", " +countryCode;
				if (countryCode.equals("US") && area != null && !area.equals(""))
					location_name += ", " + area;
				((TextView) v.findViewById(R.id.textRight)).setText(location_name );
			} else {
				((TextView) v.findViewById(R.id.textRight)).setText("");
			}
		}
	}

	/**
	 * The value text shows the name of the active locale from the API.
	 */
	private void setEditionTitle(View v) {
		((TextView) v.findViewById(R.id.textLeft)).setText(R.string.edition);
		((TextView) v.findViewById(R.id.textRight)).setText(VerveApplication.getInstance().api_getLocale().getName());
	}
	
	/**
	 * Highlights the active side. On uses the on background, shows the on label in the on colour
	 * and dims the off label; off reverses both.
	 */
	private void setOnOffButton(View v, boolean on) {
		if (on) {
			v.setBackgroundResource(R.drawable.settings_btn_on);
			((TextView) v.findViewById(R.id.textOff)).setTextColor(getResources().getColor(R.color.appv2_settings_off));
			((TextView) v.findViewById(R.id.textOn)).setTextColor(getResources().getColor(R.color.appv2_settings_on));
		} else {
			v.setBackgroundResource(R.drawable.settings_btn_off);
			((TextView) v.findViewById(R.id.textOff)).setTextColor(getResources().getColor(R.color.appv2_settings_on));
			((TextView) v.findViewById(R.id.textOn)).setTextColor(getResources().getColor(R.color.appv2_settings_off));
		}
	}
	
	/**
	 * Each coordinate is formatted with the pattern 0.0##, giving one to three decimals: 42.3868
	 * shows as 42.387 and 72 as 72.0. With no stored location the value text is cleared.
	 */
	private void setAdminAdLocationTitle(View v) {
		((TextView) v.findViewById(R.id.textLeft)).setText(R.string.ad_location);
		Location loc = SettingsManager.getInstance().getAdminAdLocation();
		if (loc != null) {
			String lat_long = String.format(getResources().getString(R.string.lat_long_), new DecimalFormat( "0.0##" ).format(loc.getLatitude()), new DecimalFormat( "0.0##" ).format(loc.getLongitude()));
			((TextView) v.findViewById(R.id.textRight)).setText(lat_long);
		}
		else
			((TextView) v.findViewById(R.id.textRight)).setText("");
	}
	
	
	/**
	 * The value text shows the name of the stored admin category layout mode.
	 */
	private void setAdminCategoryLayoutTitle(View v) {
		((TextView) v.findViewById(R.id.textLeft)).setText(R.string.categor_layout);
		((TextView) v.findViewById(R.id.textRight)).setText(SettingsManager.getInstance().getAdminCategoryLayoutMode().getName());
	}
	
	@Override
	public void onClick(final View v) {
		
		// A click within 600 ms of the last accepted one is dropped. With the last accept at
		// 10,000 ms, a click at 10,500 is ignored and one at 10,601 is accepted. The timestamp
		// moves only on accepted clicks, so each rapid tap is measured against the last accepted
		// click.
		long now = new Date().getTime();
		if ((now - lastOnClickEvent) <= 600) {
			Logger.logDebug("Ignored double click");
			return;
		}
		
		lastOnClickEvent = now;
		
		SettingsType type;
		// A tag of another type throws ClassCastException, which maps to UNKNOWN and ends in the
		// default branch.
		try {
			type = (SettingsType) v.getTag();
		} catch (Exception e) {
			type = SettingsType.UNKNOWN;
		}
		
		switch (type) {
		case SETTINGS_LOCATION:
			// The dialog opens with the stored mode checked. Radio taps only change
			// selectedLocationMode, and OK acts only on a real change.
			selectedLocationMode = currentLocationMode = SettingsManager.getInstance().getLocationMode();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.select_location_mode);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (currentLocationMode != selectedLocationMode) {
						SettingsManager.getInstance().setLocationMode(selectedLocationMode);
						setLocationTitle(v);
						
						// Mode 1, postal code, opens the postal code dialog at once. The other
						// mode may refresh the weather instead.
						if (selectedLocationMode == 1) 
							VerveUtils.showPostalDialog(null, getActivity());
						else {
							// refresh the weather only when no weather location is stored
							if ( VerveApplication.getInstance().getAccuWeatherBlock() != null && SettingsManager.getInstance().getWeatherLocation() == null)				
								updateWeatherData();
						}
					}
				}
			});

			// The item order must match the mode values, index 0 for GPS and 1 for postal code,
			// because the checked index and the choice are used directly as the mode.
			String[] items = new String[] { getResources().getString(R.string.location_mode_gps), getResources().getString(R.string.location_mode_postal_code) };
			ListAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice, items);
			builder.setSingleChoiceItems(adapter, currentLocationMode, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       selectedLocationMode = which;
			    }
			});
			builder.create().show();
			break;

		case SETTINGS_FONT_SIZE:
			// The font size position serves as the list index and then indexes FONT_SIZES. The
			// names list and FONT_SIZES must therefore be in the same order.
			selectedFontSizeMode = currentFontSizeMode = SettingsManager.getInstance().getFontSize().getPos();

			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.text_size);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (currentFontSizeMode != selectedFontSizeMode) {
						SettingsManager.getInstance().setFontSize(SettingsManager.FontSize.FONT_SIZES[selectedFontSizeMode]);
						setFontSizeTitle(v);
					}
				}
			});
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice, SettingsManager.FontSize.getFontSizeNames());
			builder.setSingleChoiceItems(adapter, currentFontSizeMode, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       selectedFontSizeMode = which;
			    }
			});
			builder.create().show();
			break;
		case SETTINGS_WEATHER_UNITS:
			// Units flip between 0 and 1 at once, with no dialog. The button is repainted, then
			// the weather is fetched again.
			int currentWeatherUnitsMode = SettingsManager.getInstance().getWeatherUnitsMode();
			SettingsManager.getInstance().setWeatherUnitsMode(currentWeatherUnitsMode == 0 ? 1 : 0);
			setWeatherUnitsButton(v);
			updateWeatherData();
			break;			
		case SETTINGS_WEATHER_LOCATION:
			Intent intent = SettingsWeatherLocationActivity.createIntent(getActivity());
			// Started from the fragment, so the result returns to this fragment's
			// onActivityResult.
			startActivityForResult(intent, CODE_CHANGE_WEATHER_LOCATION);
			break;			
		case SETTINGS_APP_EDITION:
			// A progress dialog covers the fetch, and both listener branches close it.
			VerveUtils.showProgressDialog(getResources().getString(R.string.loading_locales_), "", getActivity());
			VerveApplication.getInstance().api_getLocales(new LocaleListener() {
				@Override
				public void onLocalesRecieved(final List<Locale> locales) {
					// -1 means no locale in the list matched the current one by name. In that case
					// nothing is checked, and OK does nothing unless the user picks an item. When
					// names match, the first match wins.
					currentLocaleIndex = selectedLocaleIndex = -1;
					Locale selectedLocale = VerveApplication.getInstance().api_getLocale();
					int index = 0;
					for (Locale locale : locales) {
						if (locale.getName().compareTo(selectedLocale.getName()) == 0) {
							currentLocaleIndex = selectedLocaleIndex = index;
							break;
						}
						++index;
					}
					
					VerveUtils.closeProgressDialog();
					
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle(R.string.select_locale);
					builder.setCancelable(true);
					builder.setNegativeButton(R.string.cancel, null);
					builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A changed locale is applied by restarting through the splash screen
							// with the chosen locale, not in place.
							if (currentLocaleIndex != selectedLocaleIndex) {
								((NavigationActivity)getActivity()).showSplashScreenAndReRegister(locales.get(selectedLocaleIndex));
							}
						}
					});
					
					// ArrayAdapter renders each Locale through its toString.
					ListAdapter adapter = new ArrayAdapter<Locale>(getActivity(), android.R.layout.select_dialog_singlechoice, locales);
					builder.setSingleChoiceItems(adapter, selectedLocaleIndex, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					       selectedLocaleIndex = which;
					    }
					});
					builder.create().show();
				}

				@Override
				public void onLocalesFailed(VerveError error) {
					VerveUtils.closeProgressDialog();
					VerveUtils.showDialog(getString(R.string.show_locales), VerveUtils.getErrorString(error, getActivity()), getActivity());
				}
			});
			break;
		case SETTINGS_APP_RECOMMEND:
			// The recommend mail gets an empty recipient. The subject and body are filled with the
			// app name, and the body also gets the package name.
			ShareManager.getInstance().sendEmail("", getString(R.string.recommend_subject, getString(R.string.app_name)), getString(R.string.recommend_body, getString(R.string.app_name), 
					VerveApplication.getInstance().getPackageName().toString()), 
					null, getString(R.string.recommend), getActivity());
			break;
		case SETTINGS_APP_CONTACT:	
			// The support mail body carries the app name, the API's application version and the
			// current locale key.
			ShareManager.getInstance().sendEmail(getString(R.string.contact_support_to), getString(R.string.contact_support_subject, getString(R.string.app_name)), getString(R.string.contact_support_body, getString(R.string.app_name),
					VerveApplication.getInstance().api_getApiInfo().getApplicationVersion(), VerveApplication.getInstance().api_getLocale().getKey()), 
					null, getString(R.string.contact_support), getActivity());
			break;
		case SETTINGS_APP_ABOUT:
			intent = SettingsAboutActivity.createIntent(getActivity());
			getActivity().startActivity(intent);
			break;
		case SETTINGS_APP_PRIVACY_POLICY:
			// The URL is read from user preferences under privacy_url, with a built-in fallback,
			// and opened with ACTION_VIEW.
			String url = VerveApplication.getInstance().api_getUserPreferences().getValue("privacy_url", "http://publisher.example/privacy.html");
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getActivity().startActivity(browserIntent);
			break;
		case SETTINGS_APP_RESET:
			// Reset runs only after the user confirms the warning dialog.
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.warning);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setMessage(R.string.are_you_sure_you_would_like_to_reset_all_settings_and_cache);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The firstTime push preference is set only when the push library reports it
					// is flying.
					if (UAirship.shared().isFlying()) {
				        PushPreferences prefs_push = PushManager.shared().getPreferences();
				        prefs_push.put("firstTime", true);
					}

					// Local settings are reset first, then the API state, and then the activity
					// restarts through the splash screen.
					SettingsManager.getInstance().reset();
					VerveApplication.getInstance().api_reset();
					((NavigationActivity) getActivity()).showSplashScreenAndReRegister();
				}
			});
			builder.show();
			break;
		case SETTINGS_ALERTS_VIBRATE:
			// The toggle is repainted from the value read back after writing, not from the negated
			// local, so it shows what the preferences hold.
			PushPreferences prefs = PushManager.shared().getPreferences();
			boolean vibrate = prefs.isVibrateEnabled();
			prefs.setVibrateEnabled(!vibrate);
			setOnOffButton(v, prefs.isVibrateEnabled());
			break;
		case SETTINGS_ALERTS_SOUND:
			prefs = PushManager.shared().getPreferences();
			boolean sound = prefs.isSoundEnabled();
			prefs.setSoundEnabled(!sound);
			setOnOffButton(v, prefs.isSoundEnabled());
			break;
		case SETTINGS_ADMIN_CATEGORY_LAYOUT:
			// The enum ordinal serves as the list index. getNames must list the modes in
			// declaration order for values()[selected] to map back correctly.
			selectedCategoryLayoutMode = currentCategoryLayoutMode = SettingsManager.getInstance().getAdminCategoryLayoutMode().ordinal();

			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.categor_layout);
			builder.setCancelable(true);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (currentCategoryLayoutMode != selectedCategoryLayoutMode) {
						SettingsManager.getInstance().setAdminCategoryLayoutMode(SettingsManager.CategoryLayoutMode.values()[selectedCategoryLayoutMode]);
						setAdminCategoryLayoutTitle(v);
					}
				}
			});
			adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_singlechoice, SettingsManager.CategoryLayoutMode.getNames());
			builder.setSingleChoiceItems(adapter, currentCategoryLayoutMode, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			       selectedCategoryLayoutMode = which;
			    }
			});
			builder.create().show();
			break;
		case SETTINGS_ADMIN_AD_LOCATION:
			// The input form is built in code: 10 dp, converted to pixels, pads the layout and
			// spaces the longitude label from the latitude field.
			int dip10 = VerveUtils.pixFromDip(10, getActivity());
			LinearLayout inputLayout = new LinearLayout(getActivity());
			inputLayout.setOrientation(LinearLayout.VERTICAL);
			inputLayout.setPadding(dip10, dip10, dip10, dip10);
			
			final TextView text_lat = new TextView(getActivity());
			text_lat.setText(R.string.latitude_);
			final EditText input_lat = new EditText(getActivity());
			
			final TextView text_long = new TextView(getActivity());
			text_long.setText(R.string.longitude_);
			text_long.setPadding(0, dip10, 0, 0);
			final EditText input_long = new EditText(getActivity());
			
			inputLayout.addView(text_lat,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			inputLayout.addView(input_lat,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			inputLayout.addView(text_long,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			inputLayout.addView(input_long,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT));
			
			
			// The fields are pre-filled with the stored coordinates as plain, unformatted doubles.
			Location loc_old =  SettingsManager.getInstance().getAdminAdLocation();
			if (loc_old != null)
			{
				input_lat.setText(String.valueOf(loc_old.getLatitude()));
				input_long.setText(String.valueOf(loc_old.getLongitude()));
			}
			
			builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.enter_location);
			builder.setCancelable(true);
			builder.setView(inputLayout);
			builder.setNegativeButton(R.string.cancel, null);
			
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Both trimmed fields must be non-empty and parse as doubles for a location to
					// be stored. An empty field or a parse failure clears it instead. For example,
					// 42.39 with -72.53 is stored, while 42.39 with an empty longitude clears the
					// location.
					String loc_lat = input_lat.getText().toString().trim();
					String loc_long = input_long.getText().toString().trim();
					if (!loc_lat.equals("") && !loc_long.equals(""))
					{
						Location loc_new = new Location("Storage");
						try{ 
							loc_new.setLatitude( Double.parseDouble(loc_lat));
							loc_new.setLongitude( Double.parseDouble(loc_long));
						}			
						catch (Exception e) {
							loc_new = null;
						}
					
						if ( loc_new != null)
							SettingsManager.getInstance().setAdminAdLocation(loc_new);
						else
							SettingsManager.getInstance().clearAdminAdLocation();
					}
					else
						SettingsManager.getInstance().clearAdminAdLocation();
					// The row is redrawn in every case, so it matches what was stored or cleared.
					setAdminAdLocationTitle(v);					
				}
			});
			builder.show();
			
			break;
		case SETTINGS_ADMIN_AD_FEEDBACK:
			// Flips the stored flag, then repaints the toggle from the value read back.
			boolean adFeedback = SettingsManager.getInstance().getAdminAdFeedback();
			SettingsManager.getInstance().setAdminAdFeedback(!adFeedback);
			setOnOffButton(v, SettingsManager.getInstance().getAdminAdFeedback());
			break;
		default:
			// Reached for UNKNOWN and for any SettingsType without its own case.
			Logger.logDebug("Settings type: " + type.toString() + " ?!?");
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the weather location screen returning CODE_UPDATE_WEATHER triggers a refresh,
		// posted 500 ms later on a Handler for the current thread.
		if (requestCode == CODE_CHANGE_WEATHER_LOCATION && resultCode == CODE_UPDATE_WEATHER) {
			// refresh the weather after a short delay
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateWeatherData();
				}
			}, 500);
		}
	}
	
	private void updateWeatherData() {
		// Shows a progress dialog while refreshWeatherData runs with true. Both outcomes close the
		// dialog, store the result, rewrite the weather row and ask the activity to refresh its
		// title.
		VerveUtils.showProgressDialog(getResources().getString(R.string.refreshing_weather_), "", getActivity());
		VerveApplication.getInstance().refreshWeatherData(true, getActivity(), new AccuWeatherDataListener() {
			@Override
			public void onWeatherDataRecieved(AccuWeatherData accuWeatherData) {
				VerveUtils.closeProgressDialog();
				VerveApplication.getInstance().setWeatherData(accuWeatherData);
				setWeatherLocationTitle();
				((NavigationActivity) getActivity()).refreshTitle();
			}
	
			@Override
			public void onWeatherDataFailed(Exception ex) {
				VerveUtils.closeProgressDialog();
				// A failure stores null, so the weather location row falls back to empty text.
				VerveApplication.getInstance().setWeatherData(null);
				setWeatherLocationTitle();
				((NavigationActivity) getActivity()).refreshTitle();
			}
		});
	}
	
	/**
	 * Rebuilds the enabled tag set from the per-tag preferences, where a missing value counts as
	 * enabled, then brings push in line with it. With tags News and Sports and Sports switched
	 * off, the set is {News}. If push is running, setTags sends that set; if push is off, the set
	 * is stored and push is enabled. If Sports is switched off too, the set is empty and push is
	 * disabled.
	 */
	private void updatePushSettings() {
		// get current push preferences
		PushPreferences pushPrefs = PushManager.shared().getPreferences();
		// create set of tags
		Set<String> tags = new HashSet<String>();
		String[] pushTags = SettingsManager.getInstance().getPushTags();
		if (pushTags != null && pushTags.length > 0) {
			for (String tag : pushTags) {
				String tagKey = SettingsManager.getInstance().getPushTagKey(tag);
				// add tag to set if pref value is enabled
				if (pushPrefs.getBoolean(tagKey, true)) {
					tags.add(tag);
				}
			}
		}
		// check if pushmanager tags is empty
		if (tags.isEmpty()) {
			// pushmanager tags is empty, disable push
			if (pushPrefs.isPushEnabled()) {
				PushManager.disablePush();
			}
		} else if (!pushPrefs.isPushEnabled()) {
			// store tags in prefs before enabling push
			PushManager.shared().getPreferences().setTags(tags);
			// pushmanager tags is not empty, enable push
			PushManager.enablePush();
		} else {
			PushManager.shared().setTags(tags);
		}
	}
	
	/**
	 * The tag values onClick dispatches on; UNKNOWN is the fallback for a tag that is not a
	 * SettingsType.
	 */
	public enum SettingsType {
		UNKNOWN,
		SETTINGS_LOCATION,
		SETTINGS_FONT_SIZE, 
		SETTINGS_WEATHER_UNITS,
		SETTINGS_WEATHER_LOCATION,
		SETTINGS_APP_EDITION,
		SETTINGS_APP_RECOMMEND,
		SETTINGS_APP_CONTACT,
		SETTINGS_APP_ABOUT,
		SETTINGS_APP_PRIVACY_POLICY,
		SETTINGS_APP_RESET,
		SETTINGS_ALERTS_VIBRATE,
		SETTINGS_ALERTS_SOUND,
		SETTINGS_ADMIN_CATEGORY_LAYOUT,
		SETTINGS_ADMIN_AD_LOCATION,
		SETTINGS_ADMIN_AD_FEEDBACK,
		SETTINGS_ADMIN_UA_KEY,
		SETTINGS_ADMIN_UA_SECRET,
		SETTINGS_ADMIN_UA_GCM_ID,
		SETTINGS_ADMIN_UA_APID,
	}
	
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and can update the row
	 * directly. It does nothing while no APID row exists.
	 */
	private BroadcastReceiver refreshUaApidValueReceiver = new BroadcastReceiver() {
		@Override
        public void onReceive(Context context, Intent intent) {
			Logger.logDebug("Broadcast received - refresh UA APID value!");
            if (ua_apid_row != null) {
				((TextView) ua_apid_row.findViewById(R.id.textRight)).setText(PushManager.shared().getAPID());
            }
        }
    };	
    

}
