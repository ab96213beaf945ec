// Stand-in for Urban Airship 2.x (com.urbanairship.push.PushManager): no registry serves it. It keeps
// the push state in the app's preferences and registers with no push service.
package com.urbanairship.push;

import android.content.Context;

import com.urbanairship.UAirship;

import java.util.Set;
import java.util.UUID;

public class PushManager {
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    private static PushManager instance;
    private final PushPreferences preferences;
    private Class<?> intentReceiver;

    private PushManager(Context context) {
        preferences = new PushPreferences(context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE));
    }

    /** Available after UAirship.takeOff. */
    public static synchronized PushManager shared() {
        if (instance == null) {
            if (UAirship.shared().getApplicationContext() == null)
                throw new IllegalStateException("UAirship.takeOff must be called first");
            instance = new PushManager(UAirship.shared().getApplicationContext());
        }
        return instance;
    }

    /** Take-off starts a new push manager for the application flown. */
    public static synchronized void reset() {
        instance = null;
    }

    public static void enablePush() {
        shared().preferences.setPushEnabled(true);
    }

    public static void disablePush() {
        shared().preferences.setPushEnabled(false);
    }

    public void setIntentReceiver(Class<?> receiver) {
        intentReceiver = receiver;
    }

    public Class<?> getIntentReceiver() {
        return intentReceiver;
    }

    public PushPreferences getPreferences() {
        return preferences;
    }

    public Set<String> getTags() {
        return preferences.getTags();
    }

    public void setTags(Set<String> tags) {
        preferences.setTags(tags);
    }

    /** The push id of this install, made once; null while push is off. */
    public String getAPID() {
        if (!preferences.isPushEnabled())
            return null;
        String apid = preferences.getString("com.urbanairship.push.APID", null);
        if (apid == null) {
            apid = UUID.randomUUID().toString();
            preferences.putString("com.urbanairship.push.APID", apid);
        }
        return apid;
    }
}
