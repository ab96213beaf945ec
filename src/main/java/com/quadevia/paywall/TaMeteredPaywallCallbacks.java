/*
 * Declares the callbacks a metered paywall sends to its host: results of initialising it,
 * validating an ACI and logging out, each with the app id and the passed callbackParams, plus
 * closing the paywall and ending the app.
 */
package com.quadevia.paywall;

/**
 * What the metered paywall tells its host.
 */
public interface TaMeteredPaywallCallbacks {

	/** Package of the TaMeteredPaywallPopups activity. */
	String ta_paywallCallbackActivityName();

	void ta_onInitPaywallSuccess(String app_id, String[] callbackParams);

	void ta_onInitPaywallError(int status, String app_id, String[] callbackParams);

	void ta_onValidationSuccess(String app_id, String ACI, String[] callbackParams);

	void ta_onValidationFail(String app_id, String ACI, String[] callbackParams);

	/**
	 * Error callbacks carry an int status in addition to the arguments of their success
	 * counterpart.
	 */
	void ta_onValidationError(int status, String app_id, String ACI, String[] callbackParams);

	void ta_onLogoutSuccess(String app_id, String[] callbackParams);

	void ta_onLogoutError(int status, String app_id, String[] callbackParams);

	void ta_onClosePaywall();

	void ta_killAppFromPaywall();
}
