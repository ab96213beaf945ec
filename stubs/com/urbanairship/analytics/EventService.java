// Stand-in for Urban Airship 2.x (com.urbanairship.analytics.EventService), a manifest component that
// the app switches on and off.
package com.urbanairship.analytics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EventService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
