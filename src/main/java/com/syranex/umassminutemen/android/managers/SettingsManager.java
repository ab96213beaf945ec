/*
 * Stores the app's settings in two private shared-preference files. One holds display, location,
 * weather, ad timing, admin and seen-story state; the other holds push keys and tags. A single
 * instance per application offers getters with defaults and setters that write with apply;
 * setUAirshipSettings instead commits synchronously. Each location is split across several keys
 * under one prefix, and enums are stored by ordinal or by name.
 */
package com.syranex.umassminutemen.android.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.garrotor.capi.ContentItem;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherCity;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's own settings, kept in shared preferences.
 */
public class SettingsManager {

	/** How the news lists are laid out; the key is the value of the category_layout preference. */
	public enum CategoryLayoutMode {
		/**
		 * getEnum matches the key case-insensitively; the name is the label shown to users.
		 */
		THUMBNAILS("thumbnails", "Thumbnails"), PHOTO("photo", "Photo centric"), SUMMARIES("summaries", "Summaries");

		private final String key, name;

		CategoryLayoutMode(String key, String name) {
			this.key = key;
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** @throws IllegalArgumentException for an unknown key */
		public static CategoryLayoutMode getEnum(String key) {
			for (CategoryLayoutMode mode : values())
				if (mode.key.equalsIgnoreCase(key))
					return mode;
			throw new IllegalArgumentException("Unknown category layout " + key);
		}

		/** Names in the order of values(). */
		public static String[] getNames() {
			// Filled by ordinal, so the names follow the declaration order.
			String[] names = new String[values().length];
			for (CategoryLayoutMode mode : values())
				names[mode.ordinal()] = mode.name;
			return names;
		}
	}

	/** Text size of the stories; FONT_SIZES[i].getPos() == i. */
	public enum FontSize {
		/**
		 * The settings store these by position, so adding or reordering constants changes what a
		 * stored value means; e.g. a stored 1 is MEDIUM, with web size 17 and 16 sp.
		 */
		SMALL("Small", 14, 14f), MEDIUM("Medium", 17, 16f), LARGE("Large", 21, 19f);

		/**
		 * values() returns a new array on each call, so one copy is kept here and shared by every
		 * caller.
		 */
		public static final FontSize[] FONT_SIZES = values();
		private final String name;
		private final int webSize;
		private final float spSize;

		FontSize(String name, int webSize, float spSize) {
			this.name = name;
			this.webSize = webSize;
			this.spSize = spSize;
		}

		public String getName() {
			return name;
		}

		public int getPos() {
			return ordinal();
		}

		/** Default font size of the story web view. */
		public int getWebSize() {
			return webSize;
		}

		public float getSpSize() {
			return spSize;
		}

		public static String[] getFontSizeNames() {
			String[] names = new String[FONT_SIZES.length];
			for (FontSize size : FONT_SIZES)
				names[size.getPos()] = size.name;
			return names;
		}
	}

	public enum UserMode {
		NORMAL, ADMIN
	}

	private static SettingsManager instance;
	private final Context context;
	private final SharedPreferences prefs;
	private final SharedPreferences uaPrefs;

	private SettingsManager(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("verve_settings", Context.MODE_PRIVATE);
		uaPrefs = context.getSharedPreferences("verve_uairship", Context.MODE_PRIVATE);
	}

	/** One per application instance. */
	public static synchronized SettingsManager getInstance() {
		// Rebuilt when VerveApplication.getInstance() is a different object, so the preferences
		// are read through the current application.
		if (instance == null || instance.context != VerveApplication.getInstance())
			instance = new SettingsManager(VerveApplication.getInstance());
		return instance;
	}

	/**
	 * Returns null unless the latitude key exists. Coordinates are stored as raw long bits, so
	 * they come back exactly. A missing accuracy stays unset rather than becoming 0.
	 */
	private Location getLocation(String key) {
		if (!prefs.contains(key + ".lat"))
			return null;
		Location location = new Location(prefs.getString(key + ".provider", "stored"));
		location.setLatitude(Double.longBitsToDouble(prefs.getLong(key + ".lat", 0)));
		location.setLongitude(Double.longBitsToDouble(prefs.getLong(key + ".lon", 0)));
		location.setTime(prefs.getLong(key + ".time", 0));
		if (prefs.contains(key + ".accuracy"))
			location.setAccuracy(prefs.getFloat(key + ".accuracy", 0));
		return location;
	}

	/**
	 * The old accuracy is removed first, so a location without one does not keep the previous
	 * value; all keys are written in one apply.
	 */
	private void setLocation(String key, Location location) {
		SharedPreferences.Editor editor = prefs.edit().putString(key + ".provider", location.getProvider())
				.putLong(key + ".lat", Double.doubleToLongBits(location.getLatitude()))
				.putLong(key + ".lon", Double.doubleToLongBits(location.getLongitude()))
				.putLong(key + ".time", location.getTime()).remove(key + ".accuracy");
		if (location.hasAccuracy())
			editor.putFloat(key + ".accuracy", location.getAccuracy());
		editor.apply();
	}

	public Location getLastLocation() {
		return getLocation("lastLocation");
	}

	public void setLastLocation(Location location) {
		setLocation("lastLocation", location);
	}

	/** 0: the device's location, 1: a postal code typed in. */
	public int getLocationMode() {
		return prefs.getInt("locationMode", 0);
	}

	public void setLocationMode(int mode) {
		prefs.edit().putInt("locationMode", mode).apply();
	}

	/** Never null; "" if none was asked for, "0" if the user gave none. */
	public String getLastPostal() {
		return prefs.getString("lastPostal", "");
	}

	public void setLastPostal(String postal) {
		prefs.edit().putString("lastPostal", postal).apply();
	}

	public AccuWeatherCity getWeatherLocation() {
		// The location id alone decides whether a city is stored; the other fields read null if
		// absent.
		String id = prefs.getString("weather.locationId", null);
		return id == null ? null : new AccuWeatherCity(id, prefs.getString("weather.city", null),
				prefs.getString("weather.countryCode", null), prefs.getString("weather.adminArea", null));
	}

	public void setWeatherLocation(AccuWeatherCity city) {
		prefs.edit().putString("weather.locationId", city.getLocationId()).putString("weather.city", city.getCity())
				.putString("weather.countryCode", city.getCountryCode()).putString("weather.adminArea", city.getAdminArea()).apply();
	}

	public void clearWeatherLocation() {
		prefs.edit().remove("weather.locationId").remove("weather.city").remove("weather.countryCode").remove("weather.adminArea").apply();
	}

	/** 0: Fahrenheit, 1: Celsius. */
	public int getWeatherUnitsMode() {
		return prefs.getInt("weatherUnits", 0);
	}

	public void setWeatherUnitsMode(int mode) {
		prefs.edit().putInt("weatherUnits", mode).apply();
	}

	/**
	 * Defaults to 0 when nothing was stored; the same holds for the other timestamps.
	 */
	public long getSplashAdLast() {
		return prefs.getLong("splashAdLast", 0);
	}

	public void setSplashAdLast(long time) {
		prefs.edit().putLong("splashAdLast", time).apply();
	}

	public long getInterstitialAdLast() {
		return prefs.getLong("interstitialAdLast", 0);
	}

	public void setInterstitialAdLast(long time) {
		prefs.edit().putLong("interstitialAdLast", time).apply();
	}

	public long getBlueKaiLast() {
		return prefs.getLong("blueKaiLast", 0);
	}

	public void setBlueKaiLast(long time) {
		prefs.edit().putLong("blueKaiLast", time).apply();
	}

	public Location getAdminAdLocation() {
		return getLocation("adminAdLocation");
	}

	public void setAdminAdLocation(Location location) {
		setLocation("adminAdLocation", location);
	}

	public void clearAdminAdLocation() {
		prefs.edit().remove("adminAdLocation.provider").remove("adminAdLocation.lat").remove("adminAdLocation.lon")
				.remove("adminAdLocation.time").remove("adminAdLocation.accuracy").apply();
	}

	public boolean getAdminAdFeedback() {
		return prefs.getBoolean("adminAdFeedback", false);
	}

	public void setAdminAdFeedback(boolean feedback) {
		prefs.edit().putBoolean("adminAdFeedback", feedback).apply();
	}

	public CategoryLayoutMode getAdminCategoryLayoutMode() {
		// Indexes values() by the stored ordinal, defaulting to THUMBNAILS. A stored value outside
		// 0 to 2 throws ArrayIndexOutOfBoundsException.
		return CategoryLayoutMode.values()[prefs.getInt("adminCategoryLayout", CategoryLayoutMode.THUMBNAILS.ordinal())];
	}

	public void setAdminCategoryLayoutMode(CategoryLayoutMode mode) {
		prefs.edit().putInt("adminCategoryLayout", mode.ordinal()).apply();
	}

	public boolean isAdmin() {
		// Anything other than the exact string ADMIN, including a missing key, counts as a normal
		// user.
		return UserMode.ADMIN.name().equals(prefs.getString("userMode", UserMode.NORMAL.name()));
	}

	public void setUserMode(UserMode mode) {
		prefs.edit().putString("userMode", mode.name()).apply();
	}

	public FontSize getFontSize() {
		// Defaults to position 1, MEDIUM; the stored index must stay inside FONT_SIZES.
		return FontSize.FONT_SIZES[prefs.getInt("fontSize", FontSize.MEDIUM.getPos())];
	}

	public void setFontSize(FontSize size) {
		prefs.edit().putInt("fontSize", size.getPos()).apply();
	}

	public void markContentItemAsSeen(ContentItem item) {
		// The set is copied before adding, because the one returned by getStringSet must not be
		// changed. It grows with each new story seen and nothing in this class trims it.
		Set<String> seen = new HashSet<String>(prefs.getStringSet("seenItems", new HashSet<String>()));
		seen.add(item.getGuid());
		prefs.edit().putStringSet("seenItems", seen).apply();
	}

	public boolean isContentItemMarkedAsSeen(ContentItem item) {
		// No copy is needed here, since the set is only queried.
		return prefs.getStringSet("seenItems", new HashSet<String>()).contains(item.getGuid());
	}

	/** Keys "ua-key", "ua-secret", "ua-key-dev", "ua-secret-dev", "ua-gcm-id". */
	public SharedPreferences getUAirshipSettings() {
		return uaPrefs;
	}

	public void setUAirshipSettings(String key, String secret, String keyDev, String secretDev, String gcmId, String[] tags) {
		// Joins the non-empty tags with commas, e.g. a, an empty tag and b become "a,b". A null
		// array stores an empty value.
		StringBuilder joined = new StringBuilder();
		if (tags != null)
			for (String tag : tags)
				if (tag.length() > 0)
					joined.append(joined.length() > 0 ? "," : "").append(tag);
		// commit writes synchronously, so the keys are saved before this returns.
		uaPrefs.edit().putString("ua-key", key).putString("ua-secret", secret).putString("ua-key-dev", keyDev)
				.putString("ua-secret-dev", secretDev).putString("ua-gcm-id", gcmId).putString("ua-tags", joined.toString()).commit();
	}

	/** The push tags the server offers; empty if none. */
	public String[] getPushTags() {
		String tags = uaPrefs.getString("ua-tags", "");
		// An empty stored value gives a zero-length array rather than one blank tag.
		return tags.length() == 0 ? new String[0] : tags.split(",");
	}

	/** Key under which a tag's on/off state is kept in the push preferences. */
	public String getPushTagKey(String tag) {
		return "push_tag_" + tag;
	}

	/** Whether the keys for Urban Airship are set, as takeOffUAirship needs them. */
	public boolean isPushConfigured() {
		// Needs the ua-gcm-id value plus the release pair or the dev pair of key and secret; a key
		// without its secret does not count.
		return ((uaPrefs.getString("ua-key", null) != null && uaPrefs.getString("ua-secret", null) != null)
				|| (uaPrefs.getString("ua-key-dev", null) != null && uaPrefs.getString("ua-secret-dev", null) != null))
				&& uaPrefs.getString("ua-gcm-id", null) != null;
	}

	public void reset() {
		// Clears only the main file; the push keys and tags in the other file stay.
		prefs.edit().clear().apply();
	}
}
