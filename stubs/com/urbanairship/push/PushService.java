// Stand-in for Urban Airship 2.x (com.urbanairship.push.PushService), a manifest component that the
// app switches on and off.
package com.urbanairship.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
