/*
 * Holds the daytime part of one forecast day, read from a JSON object. Missing text fields become
 * empty strings and a missing icon becomes 0.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import org.json.JSONObject;

/**
 * The weather of a forecast day's daytime.
 */
public class AccuWeatherDayForecast {
	private final int weatherIcon;
	private final String highTemperature, lowTemperature, textShort, windDirection, windSpeed;

	/**
	 * The object must be non-null; optInt and optString on it supply the defaults.
	 */
	AccuWeatherDayForecast(JSONObject json) {
		weatherIcon = json.optInt("icon");
		highTemperature = json.optString("high");
		lowTemperature = json.optString("low");
		textShort = json.optString("text");
		windDirection = json.optString("windDirection");
		windSpeed = json.optString("windSpeed");
	}

	public int getWeatherIcon() {
		return weatherIcon;
	}

	public String getHighTemperature() {
		return highTemperature;
	}

	public String getLowTemperature() {
		return lowTemperature;
	}

	public String getTextShort() {
		return textShort;
	}

	public String getWindDirection() {
		return windDirection;
	}

	public String getWindSpeed() {
		return windSpeed;
	}
}
