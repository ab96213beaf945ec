/*
 * Web view that moves an overlay of controls as the page scrolls. setDetailsControls stores the
 * overlay, which must use RelativeLayout parameters, together with the header image height, and
 * places it. After that, each scroll repositions it through onScrollChanged.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.syranex.umassminutemen.android.v2.VerveUtils;

public class DetailsWebView extends WebView {
	private static final int TOP_SPACE_DIP = 24;
	public final static float IMG_RATIO = 0.561666f;
	
	private View detailsControls = null;
	private boolean hasImgVid = false;
	private int imgHeight = 0;
	/**
	 * Pixel form of TOP_SPACE_DIP, computed in setDetailsControls.
	 */
	private int topSpace = 0;

	public DetailsWebView(Context context) {
		super(context);
	}

    public DetailsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public View getDetailsControls() {
    	return detailsControls;
    }

    public void setDetailsControls(View detailsControls, boolean hasImgVid, int imgHeight) {
    	this.detailsControls = detailsControls;
    	this.hasImgVid = hasImgVid;
    	this.imgHeight = imgHeight;
    	topSpace = VerveUtils.pixFromDip(TOP_SPACE_DIP, getContext());
    	setDetailsControlsPosition(0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // detailsControls must be set before the first scroll, because the position method reads
        // its layout parameters.
        setDetailsControlsPosition(t);
    }

    private void setDetailsControlsPosition(int scrollTop) {
    	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailsControls.getLayoutParams();
    	int topMargin = 0;
    	if (hasImgVid) {
	    	// With an image or video, the controls sit below the image and stop at the top once it
	    	// scrolls away. Example: imgHeight 300 and scroll 100 give 200 plus topSpace, while
	    	// scroll 400 clamps to 0.
	    	topMargin = imgHeight - scrollTop;
			topMargin = topMargin < 0 ? 0 : topMargin;
    	}
    	layoutParams.topMargin = topSpace + topMargin;
    	detailsControls.setLayoutParams(layoutParams);
    }

}
