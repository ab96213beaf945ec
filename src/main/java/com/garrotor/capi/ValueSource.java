package com.garrotor.capi;

import java.util.Date;

/**
 * Named values that a model object loads itself from.
 */
interface ValueSource {
    String getValue(String key, String def);

    Date getDate(String key, Date def);

    int getInt(String key, int def);

    float getFloat(String key, float def);
}
