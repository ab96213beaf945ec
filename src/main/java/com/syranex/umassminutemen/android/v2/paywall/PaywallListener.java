package com.syranex.umassminutemen.android.v2.paywall;

/**
 * Told by a PaywallHandler whether a story may be shown.
 */
public interface PaywallListener {
	void onAuthorizeContentSuccess();

	void onAuthorizeContentFailed(Exception ex);

	void onRequiresLogin();

	void onLoginSuccess();

	void onLoginFailed(Exception ex);
}
