/*
 * Shows a scrolling list of content items for the display block supplied by the hosting
 * NavigationActivity, and lets the user open, delete or refresh them. Data enters through
 * refreshData, which either wraps the application's stored search results or asks the API for
 * content with this fragment as listener. The result lands in onContentRecieved or
 * onContentFailed, which replace or clear the shared contentItems list, record lastUpdate and make
 * NewsAdapter redraw. NewsAdapter can render the first item as a wide feature row and renders the
 * rest as compact thumbnail rows. Pause and resume flags decide whether returning to the screen
 * reloads data, and a network reconnection reloads it once lastUpdate is at least a minute old.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.common.PullToRefreshListView;
import com.syranex.umassminutemen.android.common.StaticTextView;
import com.syranex.umassminutemen.android.data.ImageLoader;
import com.syranex.umassminutemen.android.v2.DetailsActivity;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.ContentListener;
import com.garrotor.capi.ContentRequest;
import com.garrotor.capi.ContentResponse;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.VerveError;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Must be hosted by NavigationActivity, which supplies the display block, online search and the
 * breaking news bar. onVCreateView must run before the other methods, since it creates
 * contentItems, the views and the adapter they use.
 */
public class NewsListFragment extends VerveFragment implements ContentListener {
    /**
     * Reads the fragment's contentItems field directly, so when onContentRecieved reassigns that
     * field the adapter sees the new list on its next notifyDataSetChanged or setAdapter.
     */
    class NewsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contentItems.size();
        }

        @Override
        public Object getItem(int position) {
            return contentItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so it changes whenever items are removed or replaced.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ContentItem item = contentItems.get(position);
            MediaItem media = VerveUtils.getMediaItemWithThumbUrl(item);
            String imageURL = null;
            if (media != null)
                imageURL = VerveUtils.getThumbUrl(media);
            // Example: in portrait, for a normal feed whose first item has a thumbnail URL, row 0
            // becomes a feature row. In landscape, in saved lists, with the preference off, or for
            // the search-more entry, row 0 is an ordinary row.
            if (enableFeatureLayout && position == 0 && !isLandscape && !isSavedNews && !isSavedVideos
                    && (imageURL != null && imageURL.length() > 0) && !searchMoreItemExternalId.equals(item.getExternalId()))
                return getListItemFeatureView(item, media, position, convertView);
            else
                return getListItemView(item, media, position, convertView);
        }

        private View getListItemFeatureView(ContentItem item, MediaItem media, final int position, View convertView) {
            NewsViewFeatureHolder holder = null;
            // The adapter keeps BaseAdapter's single view type, so ListView may hand over a
            // recycled ordinary row here; the instanceof check inflates a fresh feature layout in
            // that case.
            if (convertView != null && convertView.getTag() instanceof NewsViewFeatureHolder) {
                holder = (NewsViewFeatureHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.news_row_feature_img, null);
                holder = new NewsViewFeatureHolder();
                holder.textNews = (StaticTextView) convertView.findViewById(R.id.textNews);
                holder.textNewsDate = (TextView) convertView.findViewById(R.id.textNewsDate);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.imgVideoOverlay = (ImageView) convertView.findViewById(R.id.imgVideoOverlay);
                convertView.setTag(holder);
            }
            // Forces the row to the 16:9 height computed from the screen width in
            // calcFeatureThumb.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, featureThumbHeight));
            holder.textNews.setText(item.getTitle());
            holder.textNewsDate.setText(item.getPubDate().toLocaleString());
            holder.imgVideoOverlay.setVisibility(isVideo(item) ? View.VISIBLE : View.GONE);

            String imageURL = null;
            if (media != null) {
                // Tall media requests a thumbnail by height only and fits it inside the row, so
                // the whole picture shows. Wide or square media requests the full row size and is
                // cropped to fill it.
                if (media.getHeight() > media.getWidth()) {
                    imageURL = VerveUtils.getThumbUrl(media, 0, featureThumbHeight, false);
                    holder.imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    imageURL = VerveUtils.getThumbUrl(media, featureThumbWidth, featureThumbHeight, true);
                    holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            }
            // holder.imgURL remembers the last requested URL, so a recycled feature row that
            // already shows this image is not cleared and reloaded.
            if (holder.imgIcon.getDrawable() == null || holder.imgURL == null || !holder.imgURL.equals(imageURL)) {
                holder.imgIcon.setImageDrawable(null);
                holder.imgURL = imageURL;
                if (imageURL != null && imageURL.length() != 0) {
                    ImageLoader.getInstance().setImage(holder.imgIcon, imageURL);
                }
            }

            // The listener is replaced on every bind, so a recycled row always opens the item it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNewsItemClick(position);
                }
            });

            // Long press to delete exists only in the saved lists; onDeleteNewsItem asks for
            // confirmation first.
            if (isSavedNews || isSavedVideos) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        onDeleteNewsItem(position);
                        return true;
                    }
                });
            }
            return convertView;
        }

        private View getListItemView(ContentItem item, MediaItem media, final int position, View convertView) {
            NewsViewHolder holder = null;
            if (convertView != null && convertView.getTag() instanceof NewsViewHolder) {
                holder = (NewsViewHolder) convertView.getTag();
            } else {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.news_row, null);
                holder = new NewsViewHolder();
                holder.textBox = (LinearLayout) convertView.findViewById(R.id.textBox);
                holder.textNews = (TextView) convertView.findViewById(R.id.textNews);
                holder.textNewsDate = (TextView) convertView.findViewById(R.id.textNewsDate);
                holder.imgBox = (RelativeLayout) convertView.findViewById(R.id.imgBox);
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                // The placeholder background matches the aspect ratio used for thumbnails, so an
                // empty image box keeps its shape while loading.
                holder.imgIcon.setBackgroundResource(VerveUtils.useWideScreenThumbnails()?R.drawable.thumb_placeholder_16_9:R.drawable.thumb_placeholder_4_3);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(VerveUtils.getThumbDefWidth(), VerveUtils.getThumbDefHeight());
                holder.imgIcon.setLayoutParams(params);
                holder.imgVideoOverlay = (ImageView) convertView.findViewById(R.id.imgVideoOverlay);
                // The layout file places the thumbnail on the right. When that is turned off, new
                // params put the image box at the left edge and the text box to the right of it.
                if (!VerveUtils.useRightPositionForThumbnails()) {
                	RelativeLayout.LayoutParams imgBoxParams = new RelativeLayout.LayoutParams(
                			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                	imgBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                	imgBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
                	holder.imgBox.setLayoutParams(imgBoxParams);
                	
    				RelativeLayout.LayoutParams textBoxParams = new RelativeLayout.LayoutParams(
    						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
    				textBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    				textBoxParams.addRule(RelativeLayout.RIGHT_OF, holder.imgBox.getId());
    				textBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
    				holder.textBox.setLayoutParams(textBoxParams);
    			}
                convertView.setTag(holder);
            }

            // The sentinel entry with external id "searchMore" shows a fixed search prompt instead
            // of a title and date; tapping it starts an online search.
            if (searchMoreItemExternalId.equals(item.getExternalId())) {
                holder.textNews.setText(R.string.search);
                holder.textNewsDate.setText(R.string.continue_searching_online_);
            } else {
                holder.textNews.setText(item.getTitle());
                holder.textNewsDate.setText(item.getPubDate().toLocaleString());
            }

            // A recycled row may have had its image box hidden for an item without a thumbnail, so
            // it is shown again before binding.
            if (holder.imgBox.getVisibility() != View.VISIBLE)
                holder.imgBox.setVisibility(View.VISIBLE);

            holder.imgVideoOverlay.setVisibility(isVideo(item) ? View.VISIBLE : View.GONE);

            String imageURL = null;
            if (media != null) {
                imageURL = VerveUtils.getThumbUrl(media);
            }
            // Unlike the feature row, there is no URL cache here: the old picture is always
            // cleared, so a recycled row never shows the previous item's image while loading.
            // Items without a URL hide the whole image box.
            holder.imgIcon.setImageDrawable(null);
            if (imageURL != null && imageURL.length() != 0) {
                ImageLoader.getInstance().setImage(holder.imgIcon, imageURL);
            } else
                holder.imgBox.setVisibility(View.GONE);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onNewsItemClick(position);
                }
            });

            if (isSavedNews || isSavedVideos) {
                convertView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        onDeleteNewsItem(position);
                        return true;
                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Cached child views of a feature row, stored in the row's tag; imgURL is the last image URL
     * requested for it.
     */
    class NewsViewFeatureHolder {
        public StaticTextView textNews;
        public TextView textNewsDate;
        public ImageView imgIcon;
        public ImageView imgVideoOverlay;
        public String imgURL;
    }

    /**
     * Cached child views of an ordinary row, stored in the row's tag so findViewById runs only
     * when a row is inflated.
     */
    class NewsViewHolder {
        public LinearLayout textBox;
        public TextView textNews;
        public TextView textNewsDate;
        public RelativeLayout imgBox;
        public ImageView imgIcon;
        public ImageView imgVideoOverlay;
    }

    /**
     * External id that marks the search-more entry among the items, checked by both row builders
     * and by the click handler.
     */
    private static final String searchMoreItemExternalId = "searchMore"; 
    /**
     * Minimum age of the data, in milliseconds, before a network reconnection triggers a reload,
     * measured from lastUpdate.
     */
    private static long UPDATE_DATA_PERIOD = 60 * 1000;  /// 60 seconds

    private NewsAdapter newsAdapter;

    /**
     * Replaced wholesale by each received response, cleared on failure and shortened by one on
     * confirmed delete.
     */
    private List<ContentItem> contentItems;

    private DisplayBlock displayBlock;

    private PullToRefreshListView newsList;
    private View progressContainer;
    private View listContainer;
    /**
     * Set to the epoch after a failed load, so the next reconnection always finds the data out of
     * date.
     */
    private Date lastUpdate;

    private boolean isSavedNews = false;
    private boolean isSavedVideos = false;

    /**
     * Screen width and its 16:9 height, computed once in onVCreateView and used for feature rows.
     */
    private int featureThumbWidth, featureThumbHeight;
    private boolean enableFeatureLayout = true;
    private boolean isLandscape = false;
    private boolean isPaused = false;   ///< Is fragment paused?
    private boolean isPausedForDetailsScreen = false; ///< Is fragment paused for the details screen

    /** {@inheritDoc} */
    @Override
    public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fails fast, because the display block, online search and breaking news bar all come from
        // NavigationActivity.
        if (!(getActivity() instanceof NavigationActivity))
            throw new IllegalStateException("This fragment is made for NavigationActivity only");

        lastUpdate = new Date();
        displayBlock = ((NavigationActivity) getActivity()).getContentFragmentDisplayBlock();

        contentItems = new LinkedList<ContentItem>();
        // The display block's type string picks the list mode: saved stories, saved videos, or,
        // checked later, search.
        if (displayBlock.getType().contains("savedNews"))
            isSavedNews = true;
        else if (displayBlock.getType().contains("savedVideos"))
            isSavedVideos = true;

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.news_list_screen, null);

        // Orientation and feature size are measured only here, so they reflect the configuration
        // at the time the view was created.
        detectOrientation();
        calcFeatureThumb();
        // The feature row is on unless the user preference is explicitly false.
        enableFeatureLayout = VerveApplication.getInstance().api_getUserPreferences().getBoolean("enable_feature_layout", true);

        progressContainer = view.findViewById(R.id.progressContainer);
        listContainer = view.findViewById(R.id.listContainer);

        newsList = (PullToRefreshListView) view.findViewById(R.id.pull_to_refresh_listNews);
        newsList.setSelector(android.R.drawable.list_selector_background);
        newsList.setDividerHeight(0);
        newsList.setShowLastUpdatedText(true);
        newsList.setOnRefreshListener(new PageRefreshListener());
        TextView emptyList = (TextView) view.findViewById(R.id.listEmpty);
        newsList.setEmptyView(emptyList);

        // The adapter is attached to the list only in the content callbacks, once the first data
        // arrives.
        newsAdapter = new NewsAdapter();

        ImageLoader.getInstance().suspendOnScroll(newsList);

        return view;
    }

    /**
     * Starts true, so the first refreshData(false) makes a real switch to the progress view.
     */
    private boolean contentShown = true;  

    private void setContentShown(boolean shown) {
        // Only a change of state animates; repeated calls with the same value do nothing.
        if (contentShown != shown) {
            contentShown = shown;
            if (shown) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
                progressContainer.setVisibility(View.GONE);
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
                listContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
                progressContainer.setVisibility(View.VISIBLE);
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
                listContainer.setVisibility(View.GONE);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onVResume() {
        super.onVResume();;
        // The first resume has never been paused and loads the data. Later resumes reload only a
        // saved list whose application change flag is set, and clear that flag so each change
        // causes a single reload.
        if (!isPaused)
            refreshData(false);
        else {
            isPaused = false;
            // Coming back from the details screen unlocks the double-click guard in
            // onNewsItemClick.
            isPausedForDetailsScreen = false;
            if (isSavedNews && VerveApplication.getInstance().isSavedNewsChange()) {
                VerveApplication.getInstance().setSavedNewsChange(false);
                refreshData(false);
            } else if (isSavedVideos && VerveApplication.getInstance().isSavedVideosChange()) {
                VerveApplication.getInstance().setSavedVideosChange(false);
                refreshData(false);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onVPause() {
        super.onVPause();;
        isPaused = true;
    }

    /**
     * Detect current orientation.
     */
    private void detectOrientation() {
        isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("deprecation")
	private void calcFeatureThumb() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        final int w = display.getWidth();
        featureThumbWidth = w;
        // The width is divided by 16 before multiplying, so the height rounds down to a multiple
        // of 9: a width of 1080 gives 67 * 9 = 603, not 607.
        featureThumbHeight = (w / 16) * 9;
    }

    /** {@inheritDoc} */
    @Override
    public void onContentFailed(VerveError error) {
        // The callback can arrive after the fragment has left its activity; it is then ignored.
        if (getActivity() == null)
            return;

        VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(error, getActivity()), getActivity());
        contentItems.clear();
        // The epoch makes the delta in onNetworkStatusChanged exceed UPDATE_DATA_PERIOD, so the
        // next reconnection retries.
        lastUpdate = new Date(0);
        // Attaching the adapter here also covers the first load, and onRefreshComplete closes the
        // pull-to-refresh header if it was open.
        newsList.setAdapter(newsAdapter);
        newsList.onRefreshComplete();
        setContentShown(true);
        refreshView();
    }

    /** {@inheritDoc} */
    @Override
    public void onContentRecieved(ContentResponse response) {
        if (getActivity() == null)
            return;

        contentItems = response.getItems();
        // Without a server timestamp, the moment of receipt counts as the last update.
        lastUpdate = response.getLastUpdate() == null ? new Date() : response.getLastUpdate();
        if (lastUpdate != null)
            Logger.logDebug("Last update: " + lastUpdate.toString());

        // Same closing sequence as the failure path: attach the adapter, close the header, show
        // the list and redraw.
        newsList.setAdapter(newsAdapter);
        newsList.onRefreshComplete();
        setContentShown(true);
        refreshView();

        // Report page view
        VerveApplication.getInstance().reportPageView(response.getDisplayBlock(), null,
                ((NavigationActivity) getActivity()).isBreakingNewsBarDisplayed());
    }

    public void refreshView() {
        newsAdapter.notifyDataSetChanged();
    }

    /**
     * Refresh current data.
     * @param pullToRefresh is it a pull-to-refresh action
     */
    public void refreshData(boolean pullToRefresh) {
        // A pull-to-refresh keeps the list visible, because the pull header already shows
        // progress; other refreshes swap in the progress view.
        if (!pullToRefresh)
            setContentShown(false);

        // Search lists are not fetched: the application's stored search results are wrapped in a
        // response and delivered at once through the same callback.
        if (displayBlock.getType().contains("search")) {
            ContentResponse cr = null;
            cr = new ContentResponse(displayBlock, VerveApplication.getInstance().getSearchContentItems(), null);
            onContentRecieved(cr);

        } else {
            // Other lists are requested asynchronously, with this fragment as listener, so the
            // result comes back through onContentRecieved or onContentFailed.
            VerveApplication.getInstance().api_getContent( new ContentRequest(displayBlock, 21, 0), this);
        }
    }

    private void onNewsItemClick(int position) {
    	// The search-more entry hands off to the activity's online search instead of opening
    	// details.
    	if (searchMoreItemExternalId.equals(contentItems.get(position).getExternalId())) {
    		((NavigationActivity)getActivity()).doOnlineSearch();
    		return;
    	}

        // Set below and cleared only in onVResume, so a second tap before the details screen
        // covers this one does not start it twice.
        if (isPausedForDetailsScreen) {
            Logger.logDebug("Ignored double click on item");
            return;
        }

        isPausedForDetailsScreen = true;
        // The details screen receives the whole list and the tapped position, not just one item.
        Intent intent = DetailsActivity.createIntent(displayBlock, contentItems, position, getActivity());
        getActivity().startActivity(intent);
    }

    private void onDeleteNewsItem(final int position) {
        Logger.logDebug("Delete saved item: " + String.valueOf(position));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(isSavedVideos ? R.string.saved_videos : R.string.saved_stories);
        builder.setMessage(isSavedVideos ? R.string.are_you_sure_you_want_to_remove_this_video : R.string.are_you_sure_you_want_to_remove_this_article);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Uses the position captured when the dialog opened; the item is unsaved through
                // the application and then removed from the local list so the row disappears
                // without a reload.
                ContentItem item = contentItems.get(position);
                VerveApplication.getInstance().api_unsaveContent(item, isSavedVideos);
                contentItems.remove(position);
                refreshView();
            }
        });
        builder.show();
    }

    private boolean isVideo(ContentItem item) {
        // Only the first media item's MIME type is checked; an item with no media is never a
        // video.
        return item.getMediaItems().size() > 0 && item.getMediaItems().get(0).getMediaType().startsWith("video/");
    }

    private class PageRefreshListener implements PullToRefreshListView.OnRefreshListener {
        /** {@inheritDoc} */
        @Override
        public void onRefresh() {
            // A pull also refreshes the activity's breaking news bar alongside the list.
            refreshData(true);
            ((NavigationActivity)getActivity()).refreshBreakingNewsBar();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onNetworkStatusChanged(boolean connected) {
        // Only regular feeds reload on reconnection; saved and search lists do not come from the
        // network fetch.
        if (connected && !isSavedNews && !isSavedVideos && !displayBlock.getType().contains("search")) {
            Date current = new Date();
            // Example: a last update 90 seconds ago gives a delta of 90000, which is at least
            // 60000, so the data reloads; 30 seconds gives 30000 and nothing happens.
            long delta = current.getTime() - lastUpdate.getTime();
            if (delta >= UPDATE_DATA_PERIOD) {
                // A visible list shows the pull header as the progress sign; otherwise the full
                // progress view is used.
                if (newsList.getVisibility() == View.VISIBLE) {
                    newsList.setRefreshing();
                    refreshData(true);
                } else
                    refreshData(false);

                Logger.logDebug("Network status changed - refresh data.");
            } else
                Logger.logDebug("Network status changed - content is up-to-date - no need to refresh data.");
        }
    }
}
