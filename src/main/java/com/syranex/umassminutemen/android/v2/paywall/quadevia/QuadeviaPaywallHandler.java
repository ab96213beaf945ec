/*
 * Connects the app's paywall interface to the singleton TaMeteredPaywall library. init reads an
 * app id from user preferences, then either rebinds an already initialized library instance or
 * creates and initializes one, with this handler as its callback receiver in both cases.
 * authorizeContent stores the caller's listener and asks the library to validate a content
 * identifier; the answer comes back later through the ta_onValidation* callbacks, which report to
 * whichever listener was stored last. init must therefore run before authorizeContent. Login is
 * automatic: an explicit login always fails and no login intent is offered.
 */
package com.syranex.umassminutemen.android.v2.paywall.quadevia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;

import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.paywall.PaywallHandler;
import com.syranex.umassminutemen.android.v2.paywall.PaywallListener;
import com.quadevia.paywall.TaMeteredPaywall;
import com.quadevia.paywall.TaMeteredPaywallCallbacks;
import com.garrotor.capi.ContentItem;

import java.util.Date;

import org.json.JSONException;

public class QuadeviaPaywallHandler implements PaywallHandler,
        TaMeteredPaywallCallbacks {

    private String quadevia_app_id;
    private PaywallListener listener;

    /**
     * Initialized means the singleton exists and reports status 1 for quadevia_app_id, so the
     * answer depends on the id stored by the latest init.
     */
    private boolean isInitialized() {
        return null != TaMeteredPaywall.getInstance() && TaMeteredPaywall
                .getInstance().getInitStatus(quadevia_app_id) == 1;
    }

    @Override
    public void init(Context context) {
        // A missing preference gives "" and surrounding whitespace is trimmed; an empty id is
        // still passed on to the library.
        quadevia_app_id = VerveApplication.getInstance()
                .api_getUserPreferences().getValue("quadevia_app_id", "").trim();

        // When the library is already initialized for this id, only the context and the callback
        // receiver are replaced, so the existing library state is kept.
        if (isInitialized()) {
            TaMeteredPaywall.getInstance().updateContext(context);
            TaMeteredPaywall.getInstance().setCallbacks(this);
        } else {
            // Otherwise the singleton is created over a private shared-preferences file, and
            // callbacks are set before ta_initPaywall so that its success or error results reach
            // this handler.
            TaMeteredPaywall.initInstance(context, context.getSharedPreferences
                    ("ta_metered_paywall", Context.MODE_PRIVATE));
            TaMeteredPaywall.getInstance().setCallbacks(this);
            TaMeteredPaywall.getInstance().ta_initPaywall(quadevia_app_id,
                    Logger.isDebugEnabled(), null);
        }
    }

    @Override
    public void authorizeContent(ContentItem item, PaywallListener listener) {
        // Stored so that the asynchronous validation callbacks and ta_killAppFromPaywall can
        // report to the caller.
        this.listener = listener;
        if (!isInitialized()) {
            // Without an initialized paywall, content is reported as authorized at once.
            listener.onAuthorizeContentSuccess();
        } else {
            try {
                // Success or failure arrives later through ta_onValidationSuccess,
                // ta_onValidationFail or ta_onValidationError; only a JSONException is reported
                // here directly.
                TaMeteredPaywall.getInstance().ta_validateContent
                        (quadevia_app_id, getACI(item), false, true, null);
            } catch (JSONException e) {
                Logger.logDebug("quadevia - authorize content failed - " +
                        e.toString());
                listener.onAuthorizeContentFailed(e);
            }
        }
    }

    private String getACI(ContentItem item) {
        // Builds "<today as yyyyMMdd>/fullstory/<encoded id>"; for example, an external id "a b"
        // yields "<day>/fullstory/a%20b".
        return String.format("%s/fullstory/%s", DateFormat.format("yyyyMMdd",
                new Date()), Uri.encode(item.getExternalId()));
    }

    @Override
    public loginApproach getLoginApproach() {
        return loginApproach.AUTO_LOGIN;
    }

    @Override
    public void login(PaywallListener listener) {
        listener.onLoginFailed(new IllegalStateException("login failed! auto " +
                "login is used for QuadeviaPaywallHandler"));
    }

    @Override
    public Intent getLoginIntent() {
        return null;
    }

    @Override
    public String ta_paywallCallbackActivityName() {
        // Returns the package name of this handler's class.
        return this.getClass().getPackage().getName();
    }

    @Override
    public void ta_onInitPaywallSuccess(String app_id, String[] callbackParams) {
        Logger.logDebug("quadevia - init success");
    }

    @Override
    public void ta_onInitPaywallError(int status, String app_id, String[] callbackParams) {
        Logger.logDebug("quadevia - init error - status: " + status);
    }

    @Override
    public void ta_onValidationSuccess(String app_id, String ACI, String[] callbackParams) {
        Logger.logDebug("quadevia - authorize content success");
        // Reports to the listener from the most recent authorizeContent call.
        listener.onAuthorizeContentSuccess();
    }

    @Override
    public void ta_onValidationFail(String app_id, String ACI, String[] callbackParams) {
        Logger.logDebug("quadevia - authorize content failed");
        listener.onAuthorizeContentFailed(new IllegalStateException("authorize "
                + "content failed"));
    }

    @Override
    public void ta_onValidationError(int status, String app_id, String ACI, String[] callbackParams) {
        Logger.logDebug("quadevia - authorize content error - status: " +
                status);
        // The library's status code is carried in the exception message.
        listener.onAuthorizeContentFailed(new IllegalStateException("authorize "
                + "content failed - status:" + status));
    }

    @Override
    public void ta_onLogoutSuccess(String app_id, String[] callbackParams) {
        Logger.logDebug("quadevia - logout success");
    }

    @Override
    public void ta_onLogoutError(int status, String app_id, String[] callbackParams) {
        Logger.logDebug("quadevia - logout error - status: " + status);
    }

    @Override
    public void ta_onClosePaywall() {
        Logger.logDebug("quadevia - popup closed");
    }

    @Override
    public void ta_killAppFromPaywall() {
        Logger.logDebug("quadevia - popup closed - not authorized to see " +
                "content!!!");
        // The popup's exit confirmation reaches this method through the library's callbacks, and
        // it is reported to the last listener as a failed login.
        listener.onLoginFailed(new IllegalStateException("login failed"));
    }

}
