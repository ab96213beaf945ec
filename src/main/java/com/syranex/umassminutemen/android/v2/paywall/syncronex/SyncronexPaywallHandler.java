/*
 * Checks each story against a remote authorize URL and otherwise sends the reader to a sign-in
 * page through a view intent. init must run first, because both URLs are read from resources there
 * and stay null until then. authorizeContent makes the request on a new thread and posts the
 * answer to the main looper, so listeners run on the main thread. login only reports failure,
 * because sign-in goes through getLoginIntent.
 */
package com.syranex.umassminutemen.android.v2.paywall.syncronex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bravevan.networkcore.di.HostSetting;
import com.garrotor.capi.ContentItem;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.v2.paywall.PaywallHandler;
import com.syranex.umassminutemen.android.v2.paywall.PaywallListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Paywall of the Syncronex service: a story may be read when its authorize URL answers 200 for
 * the story's external id; else the reader signs in on the service's sign-in page.
 */
public class SyncronexPaywallHandler implements PaywallHandler {
	/**
	 * A single client for all instances; every call goes through the HostSetting interceptor.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String authorizeUrl, signInUrl;

	@Override
	public void init(Context context) {
		authorizeUrl = context.getString(R.string.syncronex_authorize_url);
		signInUrl = context.getString(R.string.syncronex_sign_in_url);
	}

	@Override
	public void authorizeContent(final ContentItem item, final PaywallListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean authorized;
				// Example: external id 42 appends id=42 to the authorize URL, and the URL's
				// existing query is kept.
				String url = Uri.parse(authorizeUrl).buildUpon().appendQueryParameter("id", String.valueOf(item.getExternalId())).build().toString();
				try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
					authorized = response.code() == 200;
				} catch (Exception e) {
					// A network error or any thrown exception counts as not authorized, so the
					// reader is asked to log in; this class never calls onAuthorizeContentFailed.
					authorized = false;
				}
				final boolean ok = authorized;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (ok)
							listener.onAuthorizeContentSuccess();
						else
							listener.onRequiresLogin();
					}
				});
			}
		}, "Syncronex").start();
	}

	@Override
	public loginApproach getLoginApproach() {
		return loginApproach.USE_LOGIN_INTENT;
	}

	@Override
	public void login(PaywallListener listener) {
		listener.onLoginFailed(new IllegalStateException("Syncronex signs in through its login intent"));
	}

	@Override
	public Intent getLoginIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(signInUrl));
	}
}
