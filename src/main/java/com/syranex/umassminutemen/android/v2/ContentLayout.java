package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The navigation screen's content pane, which SlideMenuHelper slides aside to show the menu.
 */
public class ContentLayout extends RelativeLayout {

	public ContentLayout(Context context) {
		super(context);
	}

	public ContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
