/*
 * One forecast entry: its date, a day code and the daytime forecast.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One day of the forecast.
 */
public class AccuWeatherForecastDay {
	private final Date obsDate;
	private final String dayCode;
	private final AccuWeatherDayForecast dayTimeForecast;

	AccuWeatherForecastDay(JSONObject json) throws ParseException {
		// Parsed as yyyy-MM-dd with a US locale in the device's default time zone, so the Date is
		// local midnight of that day. An empty or malformed date throws ParseException.
		obsDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(json.optString("date"));
		dayCode = json.optString("dayCode");
		dayTimeForecast = new AccuWeatherDayForecast(json.optJSONObject("day"));
	}

	public Date getObsDate() {
		return obsDate;
	}

	/** Short name of the day, e.g. "Mon". */
	public String getDayCode() {
		return dayCode;
	}

	public AccuWeatherDayForecast getDayTimeForecast() {
		return dayTimeForecast;
	}
}
