/*
 * Paints a rounded, mostly opaque black rectangle behind a LinearLayout's children.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A panel with a half-transparent dark rounded background, for captions over media.
 */
public class TransparentPanel extends LinearLayout {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TransparentPanel(Context context) {
		this(context, null);
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Alpha 180 of 255 makes the black about 70% opaque.
		paint.setColor(Color.argb(180, 0, 0, 0));
		// LinearLayout skips onDraw by default, so without this the background is never painted.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn before super.onDraw so it lies under the layout's own drawing; 8 px is the corner
		// radius.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8, 8, paint);
		super.onDraw(canvas);
	}
}
