/*
 * A compact horizontal widget that shows a small weather icon and the current temperature, both
 * taken from the weather data stored in the application object. It hides itself when no data is
 * stored. refreshWeatherIcon asks the application for data with this view as listener, and the
 * callbacks redraw it.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;

public class AccuWeatherIconView extends LinearLayout implements AccuWeatherDataListener{

	private ImageView imgCurrentCondWeather;
	private TextView textCurrentCondTemperature;

	public AccuWeatherIconView(Context context) {
		super(context);
		initialize(context);
	}

	public AccuWeatherIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);

		imgCurrentCondWeather = new ImageView(getContext());

		addView(imgCurrentCondWeather, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Text is white on a dark primary color and black otherwise, to stay readable on it.
		boolean isColorDark =  VerveUtils.isColorDark(getResources().getColor(R.color.appv2_primary));
		
		textCurrentCondTemperature = new TextView(getContext());
		// Adds 5 dp of left padding to separate the temperature from the icon.
		textCurrentCondTemperature.setPadding(VerveUtils.pixFromDip(5, getContext()), 0, 0, 0);
		textCurrentCondTemperature.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textCurrentCondTemperature.setTextColor(getResources().getColor(isColorDark ? R.color.solid_white : R.color.solid_black));
		addView(textCurrentCondTemperature, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		refreshView();
	}

	/**
	 * Reads the shared data on every call, so it also picks up data fetched by other listeners.
	 */
	private void refreshView() {
		AccuWeatherData weatherData = VerveApplication.getInstance().getWeatherData();

		if (weatherData == null) {
			setVisibility(View.GONE);
		} else {
			imgCurrentCondWeather.setImageDrawable(VerveUtils.getWeatherSmallIcon(weatherData.getCurrentCondWeatherIcon(), getContext()));
			textCurrentCondTemperature.setText(String.format(getResources().getString(R.string.accu_weather_temperature), weatherData.getCurrentCondTemperature()));
			setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Allows cached data; the result arrives through the two callbacks below.
	 */
	public void refreshWeatherIcon() {
		VerveApplication.getInstance().refreshWeatherData(false, getContext(), this);
	}
	
	/**
	 * Stores the data in the application so other screens see it too, then redraws.
	 */
	@Override
	public void onWeatherDataRecieved(AccuWeatherData weatherData) {
		VerveApplication.getInstance().setWeatherData(weatherData);
		refreshView();
	}

	/**
	 * Redraws from whatever data is still stored, so an icon already shown remains after a failed
	 * fetch.
	 */
	@Override
	public void onWeatherDataFailed(Exception ex) {
		refreshView();
	}

}
