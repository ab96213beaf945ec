/*
 * Shows text in capitals by upper-casing any String passed to setText before TextView gets it.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows its text in capitals.
 */
public class CapitalizedView extends TextView {

	public CapitalizedView(Context context) {
		super(context);
	}

	public CapitalizedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overloads the CharSequence setter rather than overriding it, so only calls made with a
	 * String are upper-cased; null passes through.
	 */
	public void setText(String text) {
		super.setText(text == null ? null : text.toUpperCase());
	}
}
