/*
 * Lets every story be read: authorizeContent and login both report success to the listener
 * straight away, on the calling thread, and no login screen exists.
 */
package com.syranex.umassminutemen.android.v2.paywall;

import android.content.Context;
import android.content.Intent;

import com.garrotor.capi.ContentItem;

/**
 * The handler of a publisher without a paywall: every story may be read.
 */
public class DefaultPaywallHandler implements PaywallHandler {

	@Override
	public void init(Context context) {
	}

	@Override
	public void authorizeContent(ContentItem item, PaywallListener listener) {
		listener.onAuthorizeContentSuccess();
	}

	@Override
	public loginApproach getLoginApproach() {
		// AUTO_LOGIN tells callers that login needs no screen.
		return loginApproach.AUTO_LOGIN;
	}

	@Override
	public void login(PaywallListener listener) {
		listener.onLoginSuccess();
	}

	@Override
	public Intent getLoginIntent() {
		return null;
	}
}
