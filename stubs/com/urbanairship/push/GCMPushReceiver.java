// Stand-in for Urban Airship 2.x (com.urbanairship.push.GCMPushReceiver), a manifest component that
// the app switches on and off.
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
