/*
 * Keeps preference strings in insertion order; each getter returns the default for a missing key,
 * and getInt also for text that isn't an integer.
 */
package com.garrotor.capi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Preferences that the server sends with the registration.
 */
public class UserPreferences {
    /**
     * Filled directly by VerveImpl when registering and by the model when reading stored
     * preferences.
     */
    final Map<String, String> values = new LinkedHashMap<String, String>();

    public UserPreferences() {
    }

    public String getValue(String key, String def) {
        String value = values.get(key);
        return value != null ? value : def;
    }

    public boolean getBoolean(String key, boolean def) {
        String value = values.get(key);
        // Only "true", in any case, gives true; any other present text gives false, not the
        // default.
        return value != null ? Boolean.parseBoolean(value.trim()) : def;
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(values.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }
}
