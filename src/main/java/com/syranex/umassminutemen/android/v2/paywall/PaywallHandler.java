package com.syranex.umassminutemen.android.v2.paywall;

import android.content.Context;
import android.content.Intent;

import com.garrotor.capi.ContentItem;

/**
 * Decides whether a story may be read, and how the reader logs in.
 */
public interface PaywallHandler {

	/** AUTO_LOGIN: the handler logs in by itself; USE_LOGIN: call login; USE_LOGIN_INTENT: start getLoginIntent for a result. */
	enum loginApproach {
		AUTO_LOGIN, USE_LOGIN, USE_LOGIN_INTENT
	}

	void init(Context context);

	void authorizeContent(ContentItem item, PaywallListener listener);

	loginApproach getLoginApproach();

	void login(PaywallListener listener);

	Intent getLoginIntent();
}
