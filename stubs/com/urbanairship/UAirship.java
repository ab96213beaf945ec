// Stand-in for Urban Airship 2.x (com.urbanairship.UAirship): no registry serves it. Take-off keeps
// the options and the application; nothing is sent anywhere.
package com.urbanairship;

import android.app.Application;

public class UAirship {
    private static final UAirship INSTANCE = new UAirship();
    private Application application;
    private AirshipConfigOptions options = new AirshipConfigOptions();
    private boolean flying;

    public static UAirship shared() {
        return INSTANCE;
    }

    public static void takeOff(Application application, AirshipConfigOptions options) {
        INSTANCE.application = application;
        INSTANCE.options = options;
        INSTANCE.flying = true;
        com.urbanairship.push.PushManager.reset();
    }

    public static void land() {
        INSTANCE.flying = false;
    }

    public boolean isFlying() {
        return flying;
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return options;
    }

    public Application getApplicationContext() {
        return application;
    }
}
