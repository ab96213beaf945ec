/*
 * Shows a comments page for one story, reusing the browser layout and StaticLinkFragment setup.
 * onVCreate reads the Disqus and Facebook ids from user preferences and the story title and URL
 * from the extras set by createIntent. getCommentsHtml fills an HTML asset template with these
 * values, uses Disqus when both ids are present, and returns "" when neither is. The two escape
 * helpers keep story values from breaking out of the template: one for a single-quoted script
 * string, one for a URL.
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
import com.garrotor.capi.UserPreferences;

public class CommentsActivity extends VerveFragmentActivity {
	private static final String TAG_URL_FRAGMENT = "urlcontent";

	public static Intent createIntent(String storyTitle, String storyUrl, Context c) {
		Intent i = new Intent(c, CommentsActivity.class);
        i.putExtra("storyTitle", storyTitle);
		i.putExtra("storyUrl", storyUrl);
		i.putExtra("START", true);
		return i;
	}

	private View linkButtonsContainer;
	private StaticLinkFragment fragment;

	private String disqus_id;
	private String facebook_id;
	private String storyTitle;
	private String storyUrl;

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);

		setContentView(R.layout.browser_activity);

		final UserPreferences preferences = VerveApplication.getInstance().api_getUserPreferences();
		disqus_id = preferences.getValue("disqus_comments", null);
		facebook_id = preferences.getValue("facebook_comments", null);

		storyTitle = getIntent().getStringExtra("storyTitle");
		storyUrl = getIntent().getStringExtra("storyUrl");

		// Reuses a restored fragment by tag so recreation does not add a duplicate.
		fragment = (StaticLinkFragment) getSupportFragmentManager().findFragmentByTag(TAG_URL_FRAGMENT);
		if (fragment == null) {
			fragment = new StaticLinkFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_placeholder, fragment, TAG_URL_FRAGMENT).commit();
		}
		else if (fragment.isDetached()) {
			getSupportFragmentManager().beginTransaction().attach(fragment).commit();
		}

		TextView titleText = (TextView)findViewById(R.id.textLeft);
		// The title bar shows a fixed comments label, not the story title.
		titleText.setText(R.string.comments);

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

	public String getCommentsHtml() {
		String content = "";
		// Disqus takes priority; the Facebook template is used only when no Disqus id is set.
		if (disqus_id != null) {
	    	content = VerveUtils.readAsset("v2_disqus_comments.html");
            // String.replace substitutes every occurrence of a placeholder, not just the first.
            content = content.replace("###FORUMNAME###", disqus_id);
            // the title is placed inside a single-quoted script string
            content = content.replace("###THREADTITLE###", (storyTitle != null) ? escapeScriptString(storyTitle) : "");
            content = content.replace("###THREADURL###", (storyUrl != null) ? encodeUrlChars(storyUrl) : "");
        } else if (facebook_id != null) {
        	content = VerveUtils.readAsset("v2_facebook_comments.html");
            content = content.replace("###FACEBOOKAPPID###", facebook_id);
            content = content.replace("###THREADURL###", (storyUrl != null) ? encodeUrlChars(storyUrl) : "");
        }
        return content;
	}

	private static String escapeScriptString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			} else if (c == '\'') {
				sb.append("\\'");
			} else if (c < 0x20 || c == '"' || c == '<' || c == '>' || c == '&' || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Percent-encodes control characters, space, DEL, quotes, angle brackets, backslash and
	 * backtick by their code; every other character, including % and other non-ASCII text, passes
	 * through unchanged. Example: "a b" becomes "a%20b".
	 */
	private static String encodeUrlChars(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c <= 0x20 || c == 0x7f || c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`') {
				sb.append(String.format("%%%02X", (int) c));
			} else if (c == 0x2028) {
				// U+2028 is written as its three UTF-8 bytes, because one %XX holds a single byte.
				sb.append("%E2%80%A8");
			} else if (c == 0x2029) {
				sb.append("%E2%80%A9");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

    public View getLinkButtonsContainer() {
        return linkButtonsContainer;
    }

	@Override
	public void onBackPressed() {
		// The fragment handles the back key first; the activity finishes only when the fragment
		// declines it.
		if (!fragment.onBackKeyPressed())
			finish();
	}

}
