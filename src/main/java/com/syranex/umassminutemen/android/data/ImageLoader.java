/*
 * Wraps one Picasso instance whose OkHttp client sends each request through the host-setting
 * interceptor. Every load carries one shared tag, so a fling in any list pauses and resumes all
 * pending loads together.
 */
package com.syranex.umassminutemen.android.data;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.bravevan.networkcore.di.HostSetting;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.syranex.umassminutemen.android.v2.VerveApplication;

import okhttp3.OkHttpClient;

/**
 * Loads the thumbnails of the lists into image views (Picasso, through the app's host setting);
 * loading pauses while a list is flung.
 */
public class ImageLoader {
	private static final Object TAG = ImageLoader.class;
	private static ImageLoader instance;
	private final VerveApplication app = VerveApplication.getInstance();
	private final Picasso picasso;

	private ImageLoader() {
		OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostSetting.interceptor()).build();
		picasso = new Picasso.Builder(app).downloader(new OkHttp3Downloader(client)).build();
	}

	/** One per application instance. */
	public static synchronized ImageLoader getInstance() {
		// A new loader, with a new Picasso, is built whenever the current application object
		// differs from the one this instance was made with.
		if (instance == null || instance.app != VerveApplication.getInstance())
			instance = new ImageLoader();
		return instance;
	}

	public void setImage(ImageView view, String url) {
		picasso.load(url).tag(TAG).into(view);
	}

	/**
	 * Replaces any scroll listener the list already had. Loads pause only during a fling and
	 * resume on idle or touch scrolling.
	 */
	public void suspendOnScroll(AbsListView list) {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_FLING)
					picasso.pauseTag(TAG);
				else
					picasso.resumeTag(TAG);
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}
}
