// Stand-in for Urban Airship 2.x (com.urbanairship.push.PushPreferences): push settings kept in the
// app's shared preferences.
package com.urbanairship.push;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class PushPreferences {
    private static final String PUSH_ENABLED = "com.urbanairship.push.PUSH_ENABLED", TAGS = "com.urbanairship.push.TAGS",
            VIBRATE = "com.urbanairship.push.VIBRATE_ENABLED", SOUND = "com.urbanairship.push.SOUND_ENABLED";
    private final SharedPreferences prefs;

    PushPreferences(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Values are kept as text: getString gives "true"/"false" for a key put as a boolean. */
    public boolean getBoolean(String key, boolean def) {
        String value = prefs.getString(key, null);
        return value != null ? Boolean.parseBoolean(value) : def;
    }

    public void put(String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public boolean isPushEnabled() {
        return prefs.getBoolean(PUSH_ENABLED, false);
    }

    void setPushEnabled(boolean enabled) {
        prefs.edit().putBoolean(PUSH_ENABLED, enabled).commit();
    }

    public Set<String> getTags() {
        return new HashSet<String>(prefs.getStringSet(TAGS, new HashSet<String>()));
    }

    public void setTags(Set<String> tags) {
        prefs.edit().putStringSet(TAGS, new HashSet<String>(tags)).commit();
    }

    public boolean isVibrateEnabled() {
        return prefs.getBoolean(VIBRATE, false);
    }

    public void setVibrateEnabled(boolean enabled) {
        prefs.edit().putBoolean(VIBRATE, enabled).commit();
    }

    public boolean isSoundEnabled() {
        return prefs.getBoolean(SOUND, true);
    }

    public void setSoundEnabled(boolean enabled) {
        prefs.edit().putBoolean(SOUND, enabled).commit();
    }
}
