/*
 * Shows a single-row red bar announcing the newest breaking content item, which is fetched
 * asynchronously through VerveApplication. requestBreakingNewsAndShowBar starts the fetch, and its
 * callback picks the item with the latest publication time. It stores that item and its display
 * block in shared fields, which showBar, the click handlers and showContentItem all read. Tapping
 * the bar opens the item in DetailsActivity when it has a body, otherwise in BrowserActivity when
 * it has a link. The optional close button marks the item as seen in SettingsManager, so later
 * requests skip it, and hides the bar.
 */
package com.syranex.umassminutemen.android.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.BrowserActivity;
import com.syranex.umassminutemen.android.v2.DetailsActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;

import java.util.ArrayList;
import java.util.List;

public class BreakingNewsBarView extends LinearLayout {

    private ImageView btnClose;
    private TextView textBlockName;
    private TextView textStoryTitle;
    private ImageView imgArrow;

    /**
     * Block and item of the current breaking story; the fetch callback sets both together, and
     * both go back to null when nothing qualifies or the fetch fails.
     */
    private DisplayBlock displayBlock;
    private ContentItem contentItem;

    /**
     * Set by hideBar and cleared when a new request starts; showBar checks it, so hiding the bar
     * while a fetch is pending keeps it hidden when the result arrives.
     */
    private boolean isHidden;

    public BreakingNewsBarView(Context context) {
        super(context);
        initialize(context);
    }

    public BreakingNewsBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        LinearLayout.LayoutParams layoutParams;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(130, 29, 16));
        setClickable(true);
        // Runs before any child exists, so the bar starts GONE with isHidden true until
        // requestBreakingNewsAndShowBar is called.
        hideBar();

        // Block name
        textBlockName = new TextView(context);
        textBlockName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textBlockName.setTextColor(Color.rgb(255, 255, 255));
        // Two lines fit block names with one space, which showBar turns into a line break.
        textBlockName.setMaxLines(2);
        textBlockName.setPadding(VerveUtils.pixFromDip(7, context), 0, VerveUtils.pixFromDip(7, context), 0);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(textBlockName, layoutParams);

        // Divider
        View divider = new View(context);
        divider.setBackgroundColor(Color.argb(80, 255, 255, 255));
        // A height of -1 is MATCH_PARENT, giving a 1-pixel-wide divider as tall as the bar.
        addView(divider, new LinearLayout.LayoutParams(1, -1));

        // Story title
        textStoryTitle = new TextView(context);
        textStoryTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textStoryTitle.setTextColor(Color.rgb(255, 255, 255));
        textStoryTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 scrolls the marquee without end; the view must also be single-line
        // and selected, as on the next lines, for the marquee to run.
        textStoryTitle.setMarqueeRepeatLimit(-1);
        textStoryTitle.setSingleLine(true);
        textStoryTitle.setSelected(true);
        textStoryTitle.setPadding(VerveUtils.pixFromDip(7, context), 0, 0, 0);
        // Zero width with weight 1 lets the title take all the width the other children leave.
        layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(textStoryTitle, layoutParams);

        boolean visibleXButton = VerveApplication.getInstance().getResources().getBoolean(R.bool.show_breaking_news_bar_x_button);

        // Open content item indicator
        imgArrow = new ImageView(context);
        imgArrow.setImageResource(R.drawable.bar_arrow);
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = VerveUtils.pixFromDip(7, context);
        // The arrow keeps a right margin only when it is the last child; when the close button
        // follows it, the margin is dropped.
        layoutParams.rightMargin = visibleXButton ? 0 : VerveUtils.pixFromDip(7, context);
        addView(imgArrow, layoutParams);

        if (visibleXButton) {
            // Close button
            btnClose = new ImageView(context);
            btnClose.setImageResource(R.drawable.bar_close);
            layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(btnClose, layoutParams);

            // Listeners
            btnClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking the item as seen is what stops the next request from showing it
                    // again; hiding alone lasts only until the next request.
                    SettingsManager.getInstance().markContentItemAsSeen(contentItem);
                    hideBar();
                }
            });
        }

        // Listeners
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentItem();
            }
        });

    }

    // ================================================================================
    // Public methods
    // ================================================================================

    public void hideBar() {
        setVisibility(GONE);
        isHidden = true;
    }

    /**
     * The bar stays GONE until the callback finds an unseen item; if hideBar runs before the
     * callback, isHidden makes showBar skip it.
     */
    public void requestBreakingNewsAndShowBar() {
        setVisibility(GONE);
        isHidden = false;
        VerveApplication.getInstance().getBreakingContent(new BreakingContentListener() {
            @Override
            public void onContentRecieved(List<VerveApplication.BreakingContent> bcList) {
                // Starting at 0 with a strict comparison means the first of several equally recent
                // items wins. Example: times 100, 250, 250 pick the first item at 250.
                long recentPubDate = 0;
                displayBlock = null;
                BreakingNewsBarView.this.contentItem = null;

                if (bcList != null) {
                    // Choose the most recent one
                    for (VerveApplication.BreakingContent breakingContent : bcList) {
                        if (breakingContent.getContentItems() != null) {
                            // The loop variable shadows the field, hence the qualified
                            // BreakingNewsBarView.this.contentItem writes.
                            for (ContentItem contentItem : breakingContent.getContentItems()) {
                                if (recentPubDate < contentItem.getPubDate().getTime()) {
                                    recentPubDate = contentItem.getPubDate().getTime();
                                    displayBlock = breakingContent.getDisplayBlock();
                                    BreakingNewsBarView.this.contentItem = contentItem;
                                }
                            }
                        }
                    }
                }

                // Here contentItem is the field again. An item already marked as seen clears both
                // fields, so the bar stays hidden and taps do nothing.
                if (displayBlock == null || contentItem == null || SettingsManager.getInstance().isContentItemMarkedAsSeen(contentItem)) {
                    displayBlock = null;
                    contentItem = null;
                } else {
                    showBar();
                }
            }

            @Override
            public void onContentFailed(Exception ex) {
                // The bar was already set GONE when the request began, so it stays hidden, and
                // cleared fields make showContentItem return early.
                displayBlock = null;
                contentItem = null;
            }
        });
    }

    // ================================================================================
    // Private methods
    // ================================================================================

    private void showBar() {
        if (isHidden || displayBlock == null || contentItem == null) {
            return;
        }

        // Spaces become line breaks and the text is upper-cased, e.g. "Campus Alert" becomes
        // "CAMPUS" over "ALERT".
        textBlockName.setText(displayBlock.getName().replace(" ", "\n").toUpperCase());
        textStoryTitle.setText(contentItem.getTitle());
        // The arrow shows only when a tap would open something, matching the two branches of
        // showContentItem.
        if (hasContentItemBody(contentItem) || hasContentItemLink(contentItem)) {
            imgArrow.setVisibility(VISIBLE);
        } else {
            imgArrow.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    private void showContentItem() {
        if (displayBlock == null || contentItem == null) {
            return;
        }

        // A body takes precedence over a link; an item with neither opens nothing and is not
        // reported.
        if (hasContentItemBody(contentItem)) {
            // DetailsActivity takes a list and a position, so the single item is wrapped in a
            // one-element list at index 0.
            List<ContentItem> contentItems = new ArrayList<ContentItem>(1);
            contentItems.add(contentItem);
            Intent intent = DetailsActivity.createIntent(displayBlock, contentItems, 0, getContext());
            getContext().startActivity(intent);
            // Reported only after an activity is started, so taps on items with nothing to open
            // are not counted.
            VerveApplication.getInstance().reportBreakingContent(displayBlock, contentItem);
        } else if (hasContentItemLink(contentItem)) {
            Intent intent = BrowserActivity.createIntent(displayBlock.getName(), contentItem.getLink(), getContext());
            getContext().startActivity(intent);
            VerveApplication.getInstance().reportBreakingContent(displayBlock, contentItem);
        }
    }

    // Helpers
    public static boolean hasContentItemBody(ContentItem contentItem) {
        return contentItem.getBody() != null &&
                contentItem.getBody().length() > 0 &&
                !contentItem.getBody().equalsIgnoreCase("no additional information.");
    }

    public static boolean hasContentItemLink(ContentItem contentItem) {
        return contentItem.getLink() != null &&
                contentItem.getLink().length() > 0;
    }

}
