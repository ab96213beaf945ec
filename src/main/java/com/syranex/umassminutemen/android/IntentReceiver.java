package com.syranex.umassminutemen.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syranex.umassminutemen.android.v2.NotificationRoutingActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.urbanairship.push.PushManager;

/**
 * Receives the push events of Urban Airship: a tapped notification opens its article (extra
 * articleId) or block (extra navigateToBlockName) through NotificationRoutingActivity.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			VerveApplication.getInstance().reportTappingPushNotification();
			Intent open = NotificationRoutingActivity.createIntent(intent.getStringExtra("articleId"),
					intent.getStringExtra("navigateToBlockName"), context);
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
