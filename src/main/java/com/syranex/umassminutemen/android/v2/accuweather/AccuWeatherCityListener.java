/*
 * Gets either the cities found or why the search failed.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import java.util.List;

public interface AccuWeatherCityListener {
	void onWeatherCityRecieved(List<AccuWeatherCity> cities);

	void onWeatherCityFailed(Exception ex);
}
