package com.garrotor.capi;

/**
 * A locale (edition) that the server offers.
 */
public class Locale {
    private final String key;
    private final String name;

    Locale(String key, String name) {
        this.key = key;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * The name, as shown in the locale list.
     */
    @Override
    public String toString() {
        return name;
    }
}
