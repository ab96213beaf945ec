/*
 * Shows a paged weather forecast plus a column of links that open weather pages in the in-app
 * browser. Weather data lives in the application object, not in this fragment. refreshData asks
 * the application to fetch it and passes this fragment as the listener. The listener callbacks
 * store the result and rebuild the pager. ForecastPagerAdapter reads the stored data each time it
 * counts or builds a page, so it always reflects the latest fetch. A progress container and a
 * content container cross-fade while a fetch is in flight, and isPaused tells a first resume apart
 * from a return from pause.
 */
package com.syranex.umassminutemen.android.v2.accuweather;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.BrowserActivity;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.SettingsWeatherLocationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.syranex.umassminutemen.android.v2.fragments.SettingsFragment;
import com.syranex.umassminutemen.android.v2.fragments.VerveFragment;
import com.garrotor.capi.DisplayBlock;

import java.util.Date;

public class AccuWeatherFragment extends VerveFragment implements AccuWeatherDataListener {

	/**
	 * Created once per view creation and attached to the pager only once data is available, in
	 * onVResume or in a data callback.
	 */
	private ForecastPagerAdapter forecastAdapter;

	private View progressContainer;
	private View contentContainer;
	private View contentScrollContainer;
	private TextView forecastEmpty;
	private ImageView forecastArrowLeft;
	private ImageView forecastArrowRight;
	private ViewPager forecastPager;
	/**
	 * Starts false, so the first onVResume attaches the adapter; after onVPause it makes the next
	 * resume only refresh the already attached pager.
	 */
	private boolean isPaused = false;
	/**
	 * Filled into the first %s of every link template below; the city id fills the second.
	 */
	private String partner;

	/**
	 * Starts true to match a layout that shows content first, so the first setContentShown(false)
	 * actually swaps in the progress view.
	 */
	private boolean contentShown = true;
	
	/**
	 * Link templates formatted as String.format(template, partner, cityId) when a link or a
	 * forecast page is clicked.
	 */
	private static String urlExtendedForecast = "http://www.accuweather.com/m/forecast.aspx?p=%s&loc=cityId:%s";
	private static String urlRadar = "http://www.accuweather.com/m/radar.aspx?p=%s&loc=cityId:%s";
	private static String urlAnimatedRadar = "http://www.accuweather.com/m/radar.aspx?p=%s&anim=1&loc=cityId:%s";
	private static String urlSevereWeather = "http://www.accuweather.com/m/storm.aspx?p=%s&loc=cityId:%s";
	private static String urlWeatherNewsInfo = "http://www.accuweather.com/m/news.aspx?p=%s&loc=cityId:%s";

	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the "apikey" query parameter of the weather block's XML URL.
		partner = Uri.parse(VerveApplication.getInstance().getAccuWeatherBlock().getXmlUrl()).getQueryParameter("apikey");
		
		View v = inflater.inflate(R.layout.accuweather_screen, null);
		progressContainer = v.findViewById(R.id.progressContainer);
		contentContainer = v.findViewById(R.id.contentContainer);
		contentScrollContainer = v.findViewById(R.id.contentScrollContainer);
		forecastEmpty = (TextView) v.findViewById(R.id.forecastEmpty);

		LinearLayout forecastContainer = (LinearLayout) v.findViewById(R.id.forecastContainer);
		forecastArrowLeft = (ImageView) v.findViewById(R.id.forecastArrowLeft);
		forecastArrowRight = (ImageView) v.findViewById(R.id.forecastArrowRight);
		forecastPager = (ViewPager) v.findViewById(R.id.forecastPager);

		// arrows are shown only while the pager is idle
		forecastPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// State 0 is the idle scroll state; any drag or settle hides both arrows so they
				// don't slide with the page.
				if (state == 0) {
					showArrows();
				} else {
					hideArrows();
				}

			}
		});
		
		// Pager height is a share of the screen width; the same height is applied to the pager's
		// RelativeLayout parent so the wrapper doesn't collapse or stretch.
		int height = calcForecastPagerHeight();
		forecastPager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));
		((RelativeLayout) forecastPager.getParent()).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height));

		// Not attached here: the pager gets this adapter only when weather data exists, in
		// onVResume or in a data callback.
		forecastAdapter = new ForecastPagerAdapter();
		
		View changeLocationBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) changeLocationBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_change_location);
		changeLocationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is handled in onActivityResult, which forces an uncached refresh for
				// the new location.
				Intent i = SettingsWeatherLocationActivity.createIntent(getActivity());
				startActivityForResult(i, SettingsFragment.CODE_CHANGE_WEATHER_LOCATION);
			}
		});
		
		View extForecastBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) extForecastBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_extended_forecast);
		extForecastBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The city id is read at click time, so links follow a location change without
				// rebuilding the buttons.
				String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
				Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_extended_forecast), String.format(urlExtendedForecast, partner, cityId), getActivity());
				getActivity().startActivity(i);
			}
		});
		
		View radarBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) radarBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_radar);
		radarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
				Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_radar), String.format(urlRadar, partner, cityId), getActivity());
				getActivity().startActivity(i);
			}
		});

		View animatedRadarBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) animatedRadarBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_animated_radar);
		animatedRadarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
				Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_animated_radar), String.format(urlAnimatedRadar, partner, cityId), getActivity());
				getActivity().startActivity(i);
			}
		});

		
		
		View severeWeatherBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) severeWeatherBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_severe_weather);
		severeWeatherBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
				Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_severe_weather), String.format(urlSevereWeather, partner, cityId), getActivity());
				getActivity().startActivity(i);
			}
		});
		
		View newsInfoBtn = inflater.inflate(R.layout.accuweather_link_item, null);
		((TextView) newsInfoBtn.findViewById(R.id.link_title)).setText(R.string.accu_weather_weather_news_info);
		newsInfoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
				Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_weather_news_info), String.format(urlWeatherNewsInfo, partner, cityId), getActivity());
				getActivity().startActivity(i);
			}
		});

		// Link rows appear in this order below the pager.
		forecastContainer.addView(changeLocationBtn);
		forecastContainer.addView(extForecastBtn);
		forecastContainer.addView(radarBtn);
		forecastContainer.addView(animatedRadarBtn);
		forecastContainer.addView(severeWeatherBtn);
		forecastContainer.addView(newsInfoBtn);
		
		// Stays false if the host activity is neither of the two known types.
		boolean isBreakingNewsBarDisplayed = false;
		if (getActivity() instanceof NavigationActivity) {
			isBreakingNewsBarDisplayed = ((NavigationActivity)getActivity()).isBreakingNewsBarDisplayed();
		} else if (getActivity() instanceof AccuWeatherActivity) {
			isBreakingNewsBarDisplayed = ((AccuWeatherActivity)getActivity()).isBreakingNewsBarDisplayed();
		}
		// Reports that this screen was shown, using the weather block and its XML URL.
		DisplayBlock block = VerveApplication.getInstance().getAccuWeatherBlock(); 
		VerveApplication.getInstance().reportStaticLinking(block, null, block.getXmlUrl(), isBreakingNewsBarDisplayed);

		return v;
	}

	/**
	 * Example: a 720 px wide portrait screen gives (int)(720 * 0.49) = 352 px, and a 1280 px wide
	 * landscape screen gives (int)(1280 * 0.27) = 345 px.
	 */
	private int calcForecastPagerHeight() {
		Display d = getActivity().getWindowManager().getDefaultDisplay();
		int screenWidth = d.getWidth();

		boolean isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		return (int) (isLandscape ? screenWidth * 0.27 : screenWidth * 0.49);
	}

	/**
	 * The left arrow is hidden on the first page and the right arrow on the last. With 6 pages,
	 * page 0 shows only the right arrow and page 5 shows only the left.
	 */
	private void showArrows() {
		forecastArrowLeft.setVisibility(forecastPager.getCurrentItem() == 0 ? View.GONE : View.VISIBLE);
		forecastArrowRight.setVisibility(forecastPager.getCurrentItem() == forecastAdapter.getCount() - 1 ? View.GONE : View.VISIBLE);
	}

	private void hideArrows() {
		forecastArrowLeft.setVisibility(View.GONE);
		forecastArrowRight.setVisibility(View.GONE);
	}

	private void setContentShown(boolean shown) {
		// Does nothing when the state is unchanged, so repeated calls don't replay the fade
		// animations.
		if (contentShown != shown) {
			contentShown = shown;
			if (shown) {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
				progressContainer.setVisibility(View.GONE);
				contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
				contentContainer.setVisibility(View.VISIBLE);
			} else {
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
				progressContainer.setVisibility(View.VISIBLE);
				contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
				contentContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onVResume() {
		super.onVResume();

		// With no data the fragment fetches, allowing cached data, and the callbacks attach the
		// adapter and reveal content.
		if (VerveApplication.getInstance().getWeatherData() == null) {
			refreshData(false);
		} else {
			// On a first resume the adapter must be attached here. After a pause it is already
			// attached, so only the views are refreshed.
			if (!isPaused) {
				forecastPager.setAdapter(forecastAdapter);
				setContentShown(true);
				refreshView();
			} else {
				refreshView();
			}
		}

		isPaused = false;
	}

	@Override
	public void onVPause() {
		super.onVPause();
		isPaused = true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refetches only when the location screen reports an update; the cache is bypassed because
		// cached data belongs to the previous location.
		if (requestCode == SettingsFragment.CODE_CHANGE_WEATHER_LOCATION && resultCode == SettingsFragment.CODE_UPDATE_WEATHER) {
			refreshData(true);
		}
	}

	/**
	 * Shows the progress view, then starts the fetch. The result arrives later through
	 * onWeatherDataRecieved or onWeatherDataFailed, which reveal the content again.
	 */
	public void refreshData(boolean ignoreCache) {
		setContentShown(false);
		VerveApplication.getInstance().refreshWeatherData(ignoreCache, getActivity(), this);
	}

	public void refreshView() {
		// With no data the scroll area is replaced by the empty-forecast message, and the
		// adapter's count drops to 0.
		if (VerveApplication.getInstance().getWeatherData() == null) {
			contentScrollContainer.setVisibility(View.GONE);
			forecastEmpty.setVisibility(View.VISIBLE);
		} else {
			contentScrollContainer.setVisibility(View.VISIBLE);
			forecastEmpty.setVisibility(View.GONE);
		}

		// Arrow visibility depends on the page count, so it is recomputed after data changes.
		showArrows();

		// Any host that is not a NavigationActivity is cast to AccuWeatherActivity.
		if (getActivity() instanceof NavigationActivity) {
			((NavigationActivity) getActivity()).refreshTitle();
		} else {
			((AccuWeatherActivity) getActivity()).refreshTitle();
		}

		// Because getItemPosition returns POSITION_NONE, this rebuilds every page from the current
		// data.
		forecastAdapter.notifyDataSetChanged();
	}

	/**
	 * The data is stored in the application before any view work, so the adapter and other
	 * listeners read it even if this fragment is detached.
	 */
	@Override
	public void onWeatherDataRecieved(AccuWeatherData weatherData) {
		VerveApplication.getInstance().setWeatherData(weatherData);
		// Skips view updates when the callback arrives after the fragment has left its activity,
		// since getActivity() is then null.
		if (getActivity() != null) {
			// Setting the adapter again makes the pager recreate its pages from the new data.
			forecastPager.setAdapter(forecastAdapter);
			setContentShown(true);
			refreshView();
		}
	}

	@Override
	public void onWeatherDataFailed(Exception ex) {
		// Clearing the stored data makes refreshView show the empty-forecast message and the
		// adapter report 0 pages.
		VerveApplication.getInstance().setWeatherData(null);
		if (getActivity() != null) {
			forecastPager.setAdapter(forecastAdapter);
			setContentShown(true);
			refreshView();
		}
	}

	@Override
	public void onNetworkStatusChanged(boolean isConnected) {
		// Refetches only when the connection returns and nothing has been loaded yet; existing
		// data is kept as is.
		if (isConnected && VerveApplication.getInstance().getWeatherData() == null) {
			Logger.logDebug("Network status changed - refresh data.");
			refreshData(false);
		}
	}

	/**
	 * Page 0 holds current conditions; page n shows forecast day n - 1. All pages are inflated
	 * fresh from the shared data and are not saved or restored.
	 */
	private class ForecastPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			int c = 0;
			AccuWeatherData weatherData = VerveApplication.getInstance().getWeatherData();
			if (weatherData != null) {
				// The extra page is for current conditions. Five forecast days give 6 pages, and
				// no data gives 0.
				c = weatherData.getForecastDays().size() + 1;
			}
			return c;
		}

		/**
		 * Marks every page as gone so notifyDataSetChanged destroys and re-instantiates them all,
		 * instead of keeping stale pages.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public void startUpdate(View view) {
		}

		@Override
		public void finishUpdate(View view) {
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			View item;
			// Example: position 3 builds the view for forecast list index 2.
			if (position == 0) {
				item = getCurrentCondView();
			} else {
				item = getForecastView(position - 1);
			}

			((ViewGroup) collection).addView(item);

			return item;
		}

		/**
		 * Needs non-null weather data; it is called only when getCount is above 0.
		 */
		private View getCurrentCondView() {
			AccuWeatherData weatherData = VerveApplication.getInstance().getWeatherData();
			View v = getActivity().getLayoutInflater().inflate(R.layout.accuweather_forecast_item, null);

			LinearLayout dayContainer = (LinearLayout) v.findViewById(R.id.dayContainer);
			// The background depends on both the icon and whether it is daylight; tapping the page
			// opens the extended forecast link.
			dayContainer.setBackgroundDrawable(VerveUtils.getWeatherBG(weatherData.getCurrentCondWeatherIcon(), weatherData.isCurrentCondDaylight(),
					getActivity()));
			dayContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
					Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_extended_forecast), String.format(urlExtendedForecast, partner, cityId), getActivity());
					getActivity().startActivity(i);
				}
			});
			
			TextView textDay = (TextView) v.findViewById(R.id.textDay);
			textDay.setText(R.string.accu_weather_right_now);

			ImageView imgForecast = (ImageView) v.findViewById(R.id.imgForecast);
			imgForecast.setImageDrawable(VerveUtils.getWeatherBigIcon(weatherData.getCurrentCondWeatherIcon(), getActivity()));

			TextView textTemperature = (TextView) v.findViewById(R.id.textTemperature);
			textTemperature.setText(String.format(getResources().getString(R.string.accu_weather_temperature), weatherData.getCurrentCondTemperature()));

			TextView textWeather = (TextView) v.findViewById(R.id.textWeather);
			textWeather.setText(weatherData.getCurrentCondWeatherText().toUpperCase());

			TextView textWind = (TextView) v.findViewById(R.id.textWind);
			textWind.setText(String.format(getResources().getString(R.string.accu_weather_wind), weatherData.getCurrentCondWindDirection(),
					weatherData.getCurrentCondWindSpeed(), weatherData.getUnitsSpeed().toLowerCase()));

			TextView textHumidity = (TextView) v.findViewById(R.id.textHumidity);
			textHumidity.setText(String.format(getResources().getString(R.string.accu_weather_humidity), weatherData.getCurrentCondHumidity()));

			return v;
		}

		private View getForecastView(int position) {
			AccuWeatherData weatherData = VerveApplication.getInstance().getWeatherData();

			// Only the daytime part of the forecast day feeds this page.
			AccuWeatherForecastDay forecastDay = weatherData.getForecastDays().get(position);

			View v = getActivity().getLayoutInflater().inflate(R.layout.accuweather_forecast_item, null);

			LinearLayout dayContainer = (LinearLayout) v.findViewById(R.id.dayContainer);
			// The background is always chosen as daylight for forecast days.
			dayContainer.setBackgroundDrawable(VerveUtils.getWeatherBG(forecastDay.getDayTimeForecast().getWeatherIcon(), true, getActivity()));
			dayContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cityId = VerveApplication.getInstance().getWeatherData().getLocalCityId();
					Intent i = BrowserActivity.createIntent(getResources().getString(R.string.accu_weather_extended_forecast), String.format(urlExtendedForecast, partner, cityId), getActivity());
					getActivity().startActivity(i);
				}
			});
			
			// Midnight of today and of the forecast day are compared to tell whether the forecast
			// is for today.
			Date today = new Date();
			today.setHours(0);
			today.setMinutes(0);
			today.setSeconds(0);

			Date day_date = new Date(forecastDay.getObsDate().getTime());
			day_date.setHours(0);
			day_date.setMinutes(0);
			day_date.setSeconds(0);

			// Dividing by 1000 first drops the milliseconds that setSeconds(0) leaves. Rounding
			// absorbs a 23- or 25-hour day: 82800 s / 86400 = 0.958 rounds to 1.
			long daysTo = Math.round((day_date.getTime() / 1000 - today.getTime() / 1000) / (60.0 * 60 * 24));

			TextView textDay = (TextView) v.findViewById(R.id.textDay);
			// A day 0 away is labelled with the "today" string; any other day uses the forecast's
			// own day code, both upper-cased.
			textDay.setText(daysTo == 0 ? getResources().getString(R.string.today).toUpperCase() : forecastDay.getDayCode().toUpperCase());

			ImageView imgForecast = (ImageView) v.findViewById(R.id.imgForecast);
			imgForecast.setImageDrawable(VerveUtils.getWeatherBigIcon(forecastDay.getDayTimeForecast().getWeatherIcon(), getActivity()));

			TextView textTemperature = (TextView) v.findViewById(R.id.textTemperature);
			textTemperature.setText(String.format(getResources().getString(R.string.accu_weather_temperature_high_low),
					forecastDay.getDayTimeForecast().getHighTemperature(), forecastDay.getDayTimeForecast().getLowTemperature()));

			TextView textWeather = (TextView) v.findViewById(R.id.textWeather);
			textWeather.setText(forecastDay.getDayTimeForecast().getTextShort().toUpperCase());

			TextView textWind = (TextView) v.findViewById(R.id.textWind);
			textWind.setText(String.format(getResources().getString(R.string.accu_weather_wind), forecastDay.getDayTimeForecast().getWindDirection(),
					forecastDay.getDayTimeForecast().getWindSpeed(), weatherData.getUnitsSpeed().toLowerCase()));

			TextView textHumidity = (TextView) v.findViewById(R.id.textHumidity);
			// Forecast pages leave humidity out; only the current-conditions page fills it.
			textHumidity.setVisibility(View.GONE);

			return v;
		}

	}
}
