// Stand-in for Urban Airship 2.x (com.urbanairship.CoreReceiver), a manifest component that the app
// switches on and off.
package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CoreReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
