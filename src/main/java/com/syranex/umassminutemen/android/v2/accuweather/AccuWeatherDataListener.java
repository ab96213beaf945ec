/*
 * Gets either the loaded weather data or why loading failed.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

public interface AccuWeatherDataListener {
	void onWeatherDataRecieved(AccuWeatherData data);

	void onWeatherDataFailed(Exception ex);
}
