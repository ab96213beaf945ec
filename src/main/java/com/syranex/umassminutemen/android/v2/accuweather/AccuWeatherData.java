/*
 * Parses one weather response into fixed fields: the city, the speed unit, the current conditions
 * from the required current object, and one forecast day per entry of the optional days array.
 * Missing strings become empty, a missing icon 0 and a missing daylight flag true. lastUpdate
 * records when the object was built on the device, not a time from the response.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Current conditions and forecast days of a city, as the weather service gave them.
 */
public class AccuWeatherData {
	private final String localCity, localCountryCode, localAdminArea, localCityId, unitsSpeed;
	private final int currentCondWeatherIcon;
	private final boolean currentCondDaylight;
	private final String currentCondTemperature, currentCondWeatherText, currentCondWindDirection, currentCondWindSpeed, currentCondHumidity;
	private final List<AccuWeatherForecastDay> forecastDays = new ArrayList<AccuWeatherForecastDay>();
	private final Date lastUpdate = new Date();

	/**
	 * Throws JSONException if current is missing or a day entry is not an object, and
	 * ParseException if a day's date cannot be parsed. Either failure loses the whole object.
	 */
	AccuWeatherData(JSONObject json) throws JSONException, ParseException {
		localCity = json.optString("city");
		localCountryCode = json.optString("countryCode");
		localAdminArea = json.optString("adminArea");
		localCityId = json.optString("cityId");
		unitsSpeed = json.optString("unitsSpeed");
		JSONObject current = json.getJSONObject("current");
		currentCondWeatherIcon = current.optInt("icon");
		// A missing flag counts as daytime.
		currentCondDaylight = current.optBoolean("daylight", true);
		currentCondTemperature = current.optString("temperature");
		currentCondWeatherText = current.optString("text");
		currentCondWindDirection = current.optString("windDirection");
		currentCondWindSpeed = current.optString("windSpeed");
		currentCondHumidity = current.optString("humidity");
		JSONArray days = json.optJSONArray("days");
		// The null check in the loop condition lets a response without days parse with an empty
		// list.
		for (int i = 0; days != null && i < days.length(); i++)
			forecastDays.add(new AccuWeatherForecastDay(days.getJSONObject(i)));
	}

	public String getLocalCity() {
		return localCity;
	}

	public String getLocalCountryCode() {
		return localCountryCode;
	}

	public String getLocalAdminArea() {
		return localAdminArea;
	}

	public String getLocalCityId() {
		return localCityId;
	}

	public String getUnitsSpeed() {
		return unitsSpeed;
	}

	public int getCurrentCondWeatherIcon() {
		return currentCondWeatherIcon;
	}

	public boolean isCurrentCondDaylight() {
		return currentCondDaylight;
	}

	public String getCurrentCondTemperature() {
		return currentCondTemperature;
	}

	public String getCurrentCondWeatherText() {
		return currentCondWeatherText;
	}

	public String getCurrentCondWindDirection() {
		return currentCondWindDirection;
	}

	public String getCurrentCondWindSpeed() {
		return currentCondWindSpeed;
	}

	public String getCurrentCondHumidity() {
		return currentCondHumidity;
	}

	public List<AccuWeatherForecastDay> getForecastDays() {
		// Returns the list itself, not a copy.
		return forecastDays;
	}

	/** When the data was loaded. */
	public Date getLastUpdate() {
		return lastUpdate;
	}
}
