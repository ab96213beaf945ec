/*
 * Shows a web address inside a StaticLinkFragment, on a screen with a title bar, a back button and
 * a visible row of link buttons. Callers build the launching intent with createIntent, and
 * onVCreate reads the "title" and "url" extras back from it. getUrl and getLinkButtonsContainer
 * expose the address and the button row to other code. The back key goes to the fragment first.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherIconView;
import com.syranex.umassminutemen.android.v2.fragments.StaticLinkFragment;

public class BrowserActivity extends VerveFragmentActivity {
	private static final String TAG_URL_FRAGMENT = "urlcontent";

	public static Intent createIntent(String title, String url, Context c) {
		Intent i = new Intent(c, BrowserActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		i.putExtra("START", true);
		return i;
	}

	private View linkButtonsContainer;
	private StaticLinkFragment fragment;

	private String title;
	private String url;

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);

		setContentView(R.layout.browser_activity);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");

		// Looking the fragment up by tag reuses the one the fragment manager restored after
		// recreation, instead of stacking a second copy in the placeholder.
		fragment = (StaticLinkFragment) getSupportFragmentManager().findFragmentByTag(TAG_URL_FRAGMENT);
		if (fragment == null) {
			fragment = new StaticLinkFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, fragment, TAG_URL_FRAGMENT).commit();
		}
		else if (fragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		}

		TextView titleText = (TextView)findViewById(R.id.textLeft);
		titleText.setText(title);

		Button buttonBack = (Button)findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			};
		});
		((AccuWeatherIconView)findViewById(R.id.weatherIcon)).setVisibility(View.GONE);

		linkButtonsContainer = findViewById(R.id.link_buttons_container);
		linkButtonsContainer.setVisibility(View.VISIBLE);

        VerveApplication.getInstance().reportContentChanged(this);
	}

	public String getUrl() {
		return url;
	}

	public View getLinkButtonsContainer() {
		return linkButtonsContainer;
	}

	@Override
	public void onBackPressed() {
		// The fragment gets the back key first; the activity closes only when the fragment reports
		// it did not handle it. fragment is set in onVCreate, which must have run by then.
		if (!fragment.onBackKeyPressed())
			finish();
	}

}
