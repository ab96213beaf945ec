/*
 * Holds the four fields that identify a city of the weather service. It is built from the stored
 * settings or from one JSON object of a city search.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import org.json.JSONObject;

/**
 * A city that the weather service knows.
 */
public class AccuWeatherCity {
	private final String locationId, city, countryCode, adminArea;

	public AccuWeatherCity(String locationId, String city, String countryCode, String adminArea) {
		this.locationId = locationId;
		this.city = city;
		this.countryCode = countryCode;
		this.adminArea = adminArea;
	}

	static AccuWeatherCity fromJson(JSONObject json) {
		// Missing keys become empty strings, not null.
		return new AccuWeatherCity(json.optString("locationId"), json.optString("city"), json.optString("countryCode"), json.optString("adminArea"));
	}

	public String getLocationId() {
		return locationId;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getAdminArea() {
		return adminArea;
	}
}
