package com.syranex.umassminutemen.android.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Plays a video after its pre-roll ad. Without a video ad service there is no pre-roll: the video
 * (extras videoUrl, videoType) goes to the device's player; VIDEO_ERROR if there is none.
 */
public class AdVideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(getIntent().getStringExtra("videoUrl")), getIntent().getStringExtra("videoType"));
		try {
			startActivity(intent);
			setResult(RESULT_OK);
		} catch (ActivityNotFoundException e) {
			setResult(YuMeAdUtil.VIDEO_ERROR);
		}
		finish();
	}
}
