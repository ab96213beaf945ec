// Stands in for Firebase Remote Config (com.google.firebase:firebase-config, not served here). Its values
// come from the JSON object in stubs/remote_config.json, or in the file named by -Dremote.config.file.
package com.google.firebase.remoteconfig;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Moshi moshi = new Moshi.Builder().build();
    private final JsonAdapter<Map<String, Object>> valuesAdapter =
            moshi.adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** The data file as it is at this read; no values when it is missing or unreadable. */
    private Map<String, Object> values() {
        File file = new File(System.getProperty("remote.config.file", "stubs/remote_config.json"));
        if (!file.isFile()) {
            return Collections.emptyMap();
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            Map<String, Object> values = valuesAdapter.fromJson(source);
            return values == null ? Collections.emptyMap() : values;
        } catch (IOException | JsonDataException e) {
            return Collections.emptyMap();
        }
    }

    /** The value as text ("" when absent); a JSON list or object value comes back as its JSON. */
    public String getString(String key) {
        Object value = values().get(key);
        if (value == null) {
            return "";
        }
        return value instanceof String ? (String) value : moshi.adapter(Object.class).toJson(value);
    }

    /** The value as a whole number, 0 when absent or not a number. */
    public long getLong(String key) {
        try {
            return (long) Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
