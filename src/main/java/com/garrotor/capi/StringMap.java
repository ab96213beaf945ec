/*
 * Serves the texts of parsed XML elements as a ValueSource: a missing key gives the default,
 * numbers are parsed after trimming, and dates by the RFC 822 pattern.
 */
package com.garrotor.capi;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Texts of parsed XML elements by element name.
 */
class StringMap extends HashMap<String, String> implements ValueSource {

    /** RSS dates, e.g. "Tue, 15 Dec 2026 08:30:00 -0500". */
    private static final String RFC_822 = "EEE, dd MMM yyyy HH:mm:ss Z";

    @Override
    public String getValue(String key, String def) {
        String value = get(key);
        return value != null ? value : def;
    }

    @Override
    public Date getDate(String key, Date def) {
        String value = get(key);
        if (value == null)
            return def;
        try {
            // A new formatter per call, since SimpleDateFormat keeps parse state; US names let
            // weekday and month words parse whatever the device locale. Unparsable text gives the
            // default.
            return new SimpleDateFormat(RFC_822, java.util.Locale.US).parse(value.trim());
        } catch (ParseException e) {
            Logger.logDebug("Unparsable date " + value);
            return def;
        }
    }

    @Override
    public int getInt(String key, int def) {
        try {
            // The catch covers both a missing key (null, so trim fails) and bad text: " 12 " gives
            // 12, "12a" gives def.
            return Integer.parseInt(get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    @Override
    public float getFloat(String key, float def) {
        try {
            return Float.parseFloat(get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
