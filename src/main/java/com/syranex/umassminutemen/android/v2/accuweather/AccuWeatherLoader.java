/*
 * Builds each service URL with the API key copied from the weather block's URL. Each request runs
 * on a new background thread through a shared OkHttp client with the host-setting interceptor; the
 * body is parsed there. The result or the exception is then posted to the main thread. The two
 * weather-data variants differ only in their location parameters, and both add the metric flag
 * from the settings. A city search returns a list parsed from a JSON array.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bravevan.networkcore.di.HostSetting;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.VerveApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the weather service (JSON over HTTP): GET weather?location=|lat=&lon=, metric, apikey
 * gives an AccuWeatherData; GET cities?q= a list of cities. Runs on its own thread and calls back
 * on the main thread.
 */
public class AccuWeatherLoader {
	/** Placeholder host of the weather service; the host setting maps it to this machine. */
	public static final String HOST = "api.accuweather.example";
	/**
	 * Shared by every loader, and its interceptor applies the host setting to each request.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build();
	/**
	 * Bound to the main looper, so listeners run on the UI thread whichever thread made the
	 * loader.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public AccuWeatherLoader(Context context) {
	}

	/**
	 * Turns a response body into the result; any exception it throws reaches the listener as the
	 * failure.
	 */
	private interface Call<T> {
		T parse(String body) throws Exception;
	}

	private interface Result<T> {
		void done(T value, Exception error);
	}

	/**
	 * The key comes from the apikey query parameter of the weather block's URL. With no block or
	 * no such parameter, the request goes out without a key.
	 */
	private static Uri.Builder url(String path) {
		Uri.Builder url = Uri.parse("http://" + HOST + "/" + path).buildUpon();
		if (VerveApplication.getInstance().getAccuWeatherBlock() != null) {
			String key = Uri.parse(VerveApplication.getInstance().getAccuWeatherBlock().getXmlUrl()).getQueryParameter("apikey");
			if (key != null)
				url.appendQueryParameter("apikey", key);
		}
		return url;
	}

	private <T> void load(final Uri.Builder url, final Call<T> call, final Result<T> result) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				T value = null;
				Exception error = null;
				// try-with-resources closes the response, and with it the body, on every path.
				try (Response response = CLIENT.newCall(new Request.Builder().url(url.build().toString()).build()).execute()) {
					// A non-2xx code becomes an IOException, e.g. a 404 fails with "Weather
					// request failed with 404".
					if (!response.isSuccessful())
						throw new IOException("Weather request failed with " + response.code());
					value = call.parse(response.body().string());
				} catch (Exception e) {
					error = e;
				}
				final T v = value;
				final Exception e = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						result.done(v, e);
					}
				});
			}
		}, "AccuWeatherLoader").start();
	}

	private void loadWeatherData(Uri.Builder url, final AccuWeatherDataListener listener) {
		// Celsius mode (1) asks for metric=1; any other stored mode asks for 0.
		url.appendQueryParameter("metric", SettingsManager.getInstance().getWeatherUnitsMode() == 1 ? "1" : "0");
		load(url, new Call<AccuWeatherData>() {
			@Override
			public AccuWeatherData parse(String body) throws Exception {
				return new AccuWeatherData(new JSONObject(body));
			}
		}, new Result<AccuWeatherData>() {
			@Override
			public void done(AccuWeatherData data, Exception error) {
				if (error != null)
					listener.onWeatherDataFailed(error);
				else
					listener.onWeatherDataRecieved(data);
			}
		});
	}

	/** @param location a city's location id, a postal code or a zip code */
	public void loadWeatherData(String location, AccuWeatherDataListener listener) {
		loadWeatherData(url("weather").appendQueryParameter("location", location), listener);
	}

	public void loadWeatherData(Location location, AccuWeatherDataListener listener) {
		loadWeatherData(url("weather").appendQueryParameter("lat", String.valueOf(location.getLatitude()))
				.appendQueryParameter("lon", String.valueOf(location.getLongitude())), listener);
	}

	public void loadWeatherCities(String query, final AccuWeatherCityListener listener) {
		load(url("cities").appendQueryParameter("q", query), new Call<List<AccuWeatherCity>>() {
			@Override
			public List<AccuWeatherCity> parse(String body) throws Exception {
				// A body that is not a JSON array, or any entry that is not an object, fails the
				// whole search.
				JSONArray array = new JSONArray(body);
				List<AccuWeatherCity> cities = new ArrayList<AccuWeatherCity>();
				for (int i = 0; i < array.length(); i++)
					cities.add(AccuWeatherCity.fromJson(array.getJSONObject(i)));
				return cities;
			}
		}, new Result<List<AccuWeatherCity>>() {
			@Override
			public void done(List<AccuWeatherCity> cities, Exception error) {
				if (error != null)
					listener.onWeatherCityFailed(error);
				else
					listener.onWeatherCityRecieved(cities);
			}
		});
	}
}
