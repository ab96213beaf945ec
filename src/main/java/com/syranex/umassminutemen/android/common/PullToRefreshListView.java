/*
 * Adds pull-to-refresh to a ListView. Touch events measure how far the list is dragged down while
 * its first row shows, grow a non-selectable header's padding to match, and switch the header's
 * label between pull and release. Letting go past the threshold shows the refreshing state and
 * calls the listener. Touches are then ignored until onRefreshComplete records the update time and
 * collapses the header.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;

import java.util.Date;

/**
 * A list that refreshes when pulled down from its top: a header tells to pull, to release, then
 * that it is refreshing, until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Only REFRESHING suspends touch handling, and it keeps the header visible even at zero
	 * padding.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	private final TextView header;
	/**
	 * Pull distance in pixels that arms a refresh: 60 dp, e.g. 120 px at density 2.
	 */
	private final int threshold;
	private OnRefreshListener onRefreshListener;
	private boolean showLastUpdatedText;
	private Date lastUpdated;
	private int state = PULL;
	/**
	 * Y of the ACTION_DOWN that began a pull at the top, or -1 when no pull is under way; moves
	 * are ignored while it is -1.
	 */
	private float downY = -1;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		addHeaderView(header, null, false);
		setHeaderPadding(0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setShowLastUpdatedText(boolean show) {
		showLastUpdatedText = show;
	}

	/**
	 * Half the height goes above the text and half below, so a 100 px pull gives 50 px each. At
	 * zero the header is hidden unless refreshing.
	 */
	private void setHeaderPadding(int height) {
		header.setPadding(0, height / 2, 0, height / 2);
		header.setVisibility(height > 0 || state == REFRESHING ? VISIBLE : GONE);
	}

	private void setState(int newState) {
		state = newState;
		int text = newState == REFRESHING ? R.string.ptr_refreshing : newState == RELEASE ? R.string.ptr_release : R.string.ptr_pull;
		String label = getContext().getString(text);
		// The time line appears only after the first onRefreshComplete, because lastUpdated starts
		// null.
		if (showLastUpdatedText && lastUpdated != null)
			label += "\n" + getContext().getString(R.string.ptr_last_updated, DateFormat.getTimeFormat(getContext()).format(lastUpdated));
		header.setText(label);
	}

	/** Shows the refreshing header, as when the list was pulled; the listener is not called. */
	public void setRefreshing() {
		setState(REFRESHING);
		setHeaderPadding(threshold);
		setSelection(0);
	}

	public void onRefreshComplete() {
		lastUpdated = new Date();
		setState(PULL);
		setHeaderPadding(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (state != REFRESHING) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A pull can start only when the first row is visible; otherwise downY stays
					// -1.
					downY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (downY >= 0 && getFirstVisiblePosition() == 0) {
						int pulled = (int) (event.getY() - downY);
						setState(pulled > threshold ? RELEASE : PULL);
						setHeaderPadding(Math.max(0, pulled));
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// CANCEL shares this branch but never starts a refresh; it only collapses the
					// header.
					if (state == RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
						setRefreshing();
						if (onRefreshListener != null)
							onRefreshListener.onRefresh();
					} else {
						setHeaderPadding(0);
					}
					downY = -1;
					break;
			}
		}
		return super.onTouchEvent(event);
	}
}
