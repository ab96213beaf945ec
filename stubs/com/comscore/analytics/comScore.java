// Stand-in for comScore's Android SDK 2.x (com.comscore.analytics.comScore): no registry serves it.
// It counts the app's foreground sessions locally and sends nothing.
package com.comscore.analytics;

import android.content.Context;

public final class comScore {
    private static Context appContext;
    private static int foreground;
    private static int sessions;

    private comScore() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void onEnterForeground() {
        if (foreground++ == 0)
            sessions++;
    }

    public static synchronized void onExitForeground() {
        if (foreground > 0)
            foreground--;
    }
}
