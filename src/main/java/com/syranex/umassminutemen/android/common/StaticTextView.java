/*
 * Custom view that draws plain text with a StaticLayout. It shows only the lines that fit both its
 * height and maxLines, and ellipsizes the last visible line when more text remains. onMeasure
 * sizes the view from the text and records visibleLines for onDraw. It then drops the cached
 * layout so that drawing rebuilds it at the final width.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.syranex.umassminutemen.android.R;

public class StaticTextView extends View {
	private TextPaint paint;
	private String text = "";
	private StaticLayout layout;

	private int maxLines;
	private int visibleLines;

	public StaticTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StaticTextView);

		// Styleable values are read by index; a missing text attribute keeps the empty default.
		String text = a.getString(3);
		if(text != null)
			setText(text);
		// The default of -1 means no limit, since limits apply only when maxLines is positive.
		setMaxLines(a.getInt(4, -1));

		setTextSize(a.getDimensionPixelSize(0, 15));
		setTextColor(a.getInt(2, Color.BLACK));
		setTextStyle(a.getInt(1, Typeface.NORMAL));
		a.recycle();
	}

	public void setTextStyle(int style){
		Typeface tf = paint.getTypeface();
		if(tf == null)
			tf = Typeface.defaultFromStyle(style);
		else
			tf = Typeface.create(tf, style);
		paint.setTypeface(tf);
		// Style bits the typeface lacks are simulated: bold as fake bold, italic as a -0.25 skew.
		int fake = style & ~(tf != null ? tf.getStyle() : 0);
		paint.setFakeBoldText((fake & Typeface.BOLD) != 0);
		paint.setTextSkewX((fake & Typeface.ITALIC) != 0 ? -0.25f : 0);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color){
		paint.setColor(color);
		invalidate();
	}

	public void setTextSize(float size){
		paint.setTextSize(size);
		layout = null;
		requestLayout();
		invalidate();
	}

	private void setMaxLines(int maxLines){
		this.maxLines = maxLines;
	}

	/**
	 * Returns the cached layout whatever width is asked for; text and size changes null it first.
	 */
	private StaticLayout getTextLayout(int width){
		if(layout != null)
			return layout;
		layout = new StaticLayout(text, 0, text.length(), paint, width,
				Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
		return layout;
	}

	public void setText(String text){
		// The same text returns early without a relayout; null is stored as an empty string.
		if(text != null && text.equals(this.text))
			return;
		this.text = text != null ? text : "";
		layout = null;
		requestLayout();
		invalidate();
	}

	protected void onMeasure(int widthSpec, int heightSpec){
		int width;
		int widthMode = MeasureSpec.getMode(widthSpec);
		int heightMode = MeasureSpec.getMode(heightSpec);
		if(widthMode == MeasureSpec.EXACTLY)
			width = MeasureSpec.getSize(widthSpec);
		else{
			width = (int)Layout.getDesiredWidth(text, paint) + getPaddingLeft()
				+ getPaddingRight();
			if(widthMode == MeasureSpec.AT_MOST)
				width = Math.min(MeasureSpec.getSize(widthSpec), width);
		}
		// Height of one line from the font metrics, used to turn content height into whole lines.
		int textHeight = paint.getFontMetricsInt(null);
		int height;
		if(heightMode == MeasureSpec.EXACTLY)
			height = MeasureSpec.getSize(heightSpec);
		else{
			StaticLayout layout = getTextLayout(width - getPaddingLeft()
					- getPaddingRight());
			int desiredHeight;
			if(heightMode == MeasureSpec.AT_MOST)
				desiredHeight = MeasureSpec.getSize(heightSpec);
			else
				desiredHeight = Integer.MAX_VALUE;
			// With more lines than maxLines, the height is capped at the bottom of line maxLines.
			// Example: maxLines 2 with five lines caps at the second line's bottom plus padding.
			if(maxLines > 0 && layout.getLineCount() > maxLines)
				desiredHeight = Math.min(layout.getLineBottom(maxLines - 1)
						+ getPaddingBottom() + getPaddingTop(), desiredHeight);
			height = Math.min(desiredHeight, layout.getHeight()
					+ getPaddingBottom() + getPaddingTop());
		}
		// Integer division counts only lines that fit fully, e.g. 50 pixels of content with
		// 18-pixel lines gives 2.
		visibleLines = (height - getPaddingBottom() - getPaddingTop())
			/ textHeight;
		if(maxLines > 0)
			visibleLines = Math.min(visibleLines, maxLines);
		setMeasuredDimension(width, height);
		// The measured width may not be the one the parent keeps, so onDraw rebuilds the layout
		// from the actual width.
		layout = null;
	}

	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);

		int width = getWidth() - getPaddingLeft() - getPaddingRight();

		Layout layout = getTextLayout(width);
		int lineCount = layout.getLineCount();
		int linesToDraw = Math.min(visibleLines, lineCount);
		boolean drawEnd = lineCount > linesToDraw;

		CharSequence text = layout.getText();

		int x = getPaddingLeft();

		for(int i = 0; i < linesToDraw; i++){
			int start = layout.getLineStart(i);

			// Baseline of the line
			int y = layout.getLineBounds(i, null);

			// When lines are cut off, the last drawn line joins all remaining text and ellipsizes
			// it to the width.
			if(drawEnd && i + 1 == linesToDraw){
				CharSequence sub = text.subSequence(start, layout.getLineEnd(lineCount - 1));
				CharSequence ellipsized = TextUtils.ellipsize(sub, paint, width, TextUtils.TruncateAt.END);
				drawText(canvas, ellipsized, 0, ellipsized.length(), x, y, paint);
			}
			else
				drawText(canvas, text, start, layout.getLineEnd(i), x, y, paint);
		}
	}

	private static void drawText(Canvas canvas, CharSequence text, int start,
			int end, int x, int y, Paint paint){

		// Draws the range in runs, skipping each character that is neither a space nor graphic; x
		// advances by the width of the preceding run.
		int base = start;
		for(int i = start; i < end; i++){
			char c = text.charAt(i);
			if(Character.isSpaceChar(c) || TextUtils.isGraphic(c))
				continue;
			canvas.drawText(text, base, i, x, y, paint);
			if(i + 1 == end)
				return;
			x = (int)(x + paint.measureText(text, base, i));
			base = i + 1;
		}
		canvas.drawText(text, base, end, x, y, paint);
	}
}
