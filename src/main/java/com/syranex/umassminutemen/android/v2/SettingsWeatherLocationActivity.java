/*
 * Lets the user pick a weather location by city search. The keyboard's search action hides the
 * keyboard, shows a progress dialog and starts an AccuWeatherLoader, with this activity as the
 * listener. One match is stored directly, several are offered in a dialog, and none or an error
 * shows a toast. Storing or clearing the location sets the CODE_UPDATE_WEATHER result and
 * finishes; the back button finishes without setting a result.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherCity;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherCityListener;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherLoader;
import com.syranex.umassminutemen.android.v2.fragments.SettingsFragment;

import java.util.List;

public class SettingsWeatherLocationActivity extends VerveActivity
                     implements AccuWeatherCityListener {
	
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SettingsWeatherLocationActivity.class);
		intent.putExtra("START", true);
		return intent;
	}
	
	/**
	 * These are package-private fields; the editor listener reads locationQuery when the search
	 * action fires.
	 */
	ImageButton locationButton;
	EditText locationQuery;
	
	@Override
	protected void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.settings_weather_location_activity);
		
		// if search action pressed on locationQuery -> lookup for locations
		locationQuery = (EditText)findViewById(R.id.locationQuery);
		locationQuery.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // Only the search action is consumed; returning false for other actions leaves
		        // them to the default handling.
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	// hide keyboard
		        	InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		        	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		        	
		        	SettingsWeatherLocationActivity.this.searchLocation(locationQuery.getText().toString());
		            handled = true;
		        }
		        return handled;
			}
		});		
		
		// if locationButton pressed listener remove current location
		locationButton = (ImageButton)findViewById(R.id.locationButton);
		// This button removes the stored location instead of choosing a new one.
		locationButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// remove weather location and finish
				SettingsManager.getInstance().clearWeatherLocation();
				// The same result code is used after a selection, so the caller refreshes the
				// weather either way.
				setResult(SettingsFragment.CODE_UPDATE_WEATHER);
				finish();
			}
		});
		TextView textLeft = (TextView) findViewById(R.id.textLeft);
		textLeft.setText(R.string.accu_weather_change_location);

		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void searchLocation(String cityNameQuery){
		VerveUtils.showProgressDialog(getResources().getString(R.string.loading_), "", this);
		// A new loader is made for each search. The progress dialog shown above is closed in both
		// callbacks.
		AccuWeatherLoader loader = new AccuWeatherLoader(this);
		loader.loadWeatherCities(cityNameQuery, this);
	}
	
	@Override
	public void onWeatherCityRecieved(List<AccuWeatherCity> cities) {
		VerveUtils.closeProgressDialog();
		// A null list and an empty list both count as no results.
		if (cities != null && cities.size()>0){
			// at least one location found
			if (cities.size() == 1){
				onCitySelected(cities.get(0));
			} else {
				showSelectLocationDialog(cities);
			}
		} else {
			showNoLocationFoundToast();
		}
	}
	
	@Override
	public void onWeatherCityFailed(Exception ex) {
		VerveUtils.closeProgressDialog();
		showNoLocationFoundToast();
	}
	
	private void showNoLocationFoundToast(){
		Toast.makeText(this, R.string.no_locations_found, Toast.LENGTH_LONG).show();
	}
	
	// show dialog with locations to chose
	private void showSelectLocationDialog(final List<AccuWeatherCity> cities){
		String[] items = new String[cities.size()];

		for (int i=0;i<cities.size();i++){
			String city = cities.get(i).getCity();
			String countryCode = cities.get(i).getCountryCode();
			String area = cities.get(i).getAdminArea();
			String location_name = city+", "+countryCode;
			// The admin area is added only for US entries that have one, for example "Boston, US,
			// MA", while others stay "Paris, FR".
			if (countryCode.equals("US") && area!=null && !area.equals("")){
				location_name = location_name+", "+area;					
			}
			items[i] = location_name;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.select_location);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {
		    	// The dialog index maps straight to the cities list, because the labels were built
		    	// in the same order.
		    	onCitySelected(cities.get(item));
		    }
		});
		builder.show();		
	}
	
	/**
	 * Stores the city, reports CODE_UPDATE_WEATHER to the caller and closes the screen; used both
	 * for a single match and for a dialog choice.
	 */
	public void onCitySelected(AccuWeatherCity city){
		SettingsManager.getInstance().setWeatherLocation(city);
		setResult(SettingsFragment.CODE_UPDATE_WEATHER);
		finish();		
	}
	
}
