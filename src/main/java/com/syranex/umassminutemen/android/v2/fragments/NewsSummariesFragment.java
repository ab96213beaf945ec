/*
 * Shows the content items of the display block chosen by NavigationActivity as swipeable summary
 * pages, one page per item. onVCreateView reads the display block, sizes thumbnails and finds the
 * views, and onVResume starts the first load through refreshData. Results come back through
 * onContentRecieved or onContentFailed, which replace contentItems, reattach the adapter and swap
 * the progress view for the pager. NewsPagerAdapter builds each page on demand from the shared
 * contentItems list, choosing a layout with or without a photo. The isPaused flags and lastUpdate
 * decide when later resumes or network changes reload data.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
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

public class NewsSummariesFragment extends VerveFragment implements ContentListener {

	/**
	 * External id of the synthetic "search more" entry; tapping it starts an online search instead
	 * of opening details, and its page shows fixed strings in place of title, date and body.
	 */
	private static final String SEARCH_MORE_ITEM_EXTERNAL_ID = "searchMore";

	/**
	 * Both flags are set once in onVCreateView from the display block type; they turn off network
	 * auto-refresh and let a resume reload when the matching application-level change flag is set.
	 */
	private boolean isSavedNews = false;
	private boolean isSavedVideos = false;

	private boolean isLandscape = false;

	/**
	 * Tells the first onVResume apart from a return after onVPause.
	 */
	private boolean isPaused = false;
	/**
	 * Blocks a second tap from opening DetailsActivity twice; cleared on the next resume.
	 */
	private boolean isPausedForDetailsScreen = false;

	private DisplayBlock displayBlock;

	/**
	 * Starts true so that the first setContentShown(false) in refreshData really switches to the
	 * progress view.
	 */
	private boolean contentShown = true;
	private View progressContainer;
	private View pagerContainer;

	private ViewPager pagerNews;
	private TextView pagerEmpty;
	private NewsPagerAdapter newsAdapter;

	private List<ContentItem> contentItems;

	/**
	 * Time of the current content, compared against UPDATE_DATA_PERIOD in onNetworkStatusChanged.
	 */
	private Date lastUpdate;
	private static long UPDATE_DATA_PERIOD = 60 * 1000; // 1 minute

	private int summaryThumbWidth;
	private int summaryThumbHeight;
	private int summaryThumbSpacing;

	/* ------------------------------------------------------------------------- */

	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/* 1. Check if the fragment is added to NavigationActivity */

		if (!(getActivity() instanceof NavigationActivity)) {
			throw new IllegalStateException(
					"This fragment is made for NavigationActivity only");
		}

		// Starting at now means a network change within a minute of creation does not trigger a
		// reload.
		lastUpdate = new Date();

		/* 3. Get the contents from DisplayBlock */

		displayBlock = ((NavigationActivity) getActivity())
				.getContentFragmentDisplayBlock();

		// An empty list lets the adapter and refreshView work before any content arrives.
		contentItems = new LinkedList<ContentItem>();

		// Matched with contains, so any type holding the substring counts; "savedNews" is checked
		// first and wins if both appear.
		if (displayBlock.getType().contains("savedNews")) {
			isSavedNews = true;
		} else if (displayBlock.getType().contains("savedVideos")) {
			isSavedVideos = true;
		}

		/* 5. inflate views */

		ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.news_summaries_screen, null);

		/* 7. Calculate image display coeffs */

		detectOrientation();
		// Must run after detectOrientation, because the sizes depend on isLandscape.
		calcSummaryThumb();

		/* 8. Get references on GUI elements */

		progressContainer = view.findViewById(R.id.progressContainer);
		pagerContainer = view.findViewById(R.id.pagerContainer);
		pagerNews = (ViewPager) view.findViewById(R.id.pagerNews);
		pagerEmpty = (TextView) view.findViewById(R.id.pagerEmpty);

		/* 9. Initialize news adapter */

		newsAdapter = new NewsPagerAdapter();

		// don't call refresh data here - it's called in onResume

		return view;
	}

	/**
	 * Swaps between the progress view and the pager with fade animations; when the requested state
	 * is already shown it does nothing, so animations are not replayed.
	 */
	private void setContentShown(boolean shown) {

		if (contentShown != shown) {

			contentShown = shown;

			if (shown) {
				// make content visible
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.fast_fade_out));
				progressContainer.setVisibility(View.GONE);
				pagerContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.fast_fade_in));
				pagerContainer.setVisibility(View.VISIBLE);
			} else {
				// make progress visible
				progressContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.fast_fade_in));
				progressContainer.setVisibility(View.VISIBLE);
				pagerContainer.startAnimation(AnimationUtils.loadAnimation(
						getActivity(), R.anim.fast_fade_out));
				pagerContainer.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onVResume() {
		super.onVResume();

		// refreshData runs on the very first resume; later resumes reload only when saved news or
		// videos changed while this screen was away.
		if (!isPaused) {// on the first pass of onResume()
			refreshData();
		} else {// the fragment returning from pause - reinitialize
			isPaused = false;
			isPausedForDetailsScreen = false;

			// if saved news or videos changed - need refresh data
			if (isSavedNews && VerveApplication.getInstance().isSavedNewsChange()) {
				// The change flag is cleared before reloading so the next resume does not reload
				// again.
				VerveApplication.getInstance().setSavedNewsChange(false);
				refreshData();
			} else if (isSavedVideos
					&& VerveApplication.getInstance().isSavedVideosChange()) {
				VerveApplication.getInstance().setSavedVideosChange(false);
				refreshData();
			}
		}
	}

	@Override
	public void onVPause() {
		super.onVPause();
		isPaused = true;
	}

	private void detectOrientation() {
		isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void calcSummaryThumb() {

		// Calculate image sizes
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay();
		// In landscape the display height is the short side, so screenWidth is the short side in
		// both orientations and thumbnails keep the same width after rotation.
		int screenWidth = isLandscape ? display.getHeight() : display
				.getWidth();

		summaryThumbSpacing = VerveUtils.pixFromDip(14, getActivity());
		// Example: if 14 dip gives 28 px on a 720 px short side, the width is 664; portrait height
		// is (664/4)*3 = 498, and landscape height is (664/16)*9 = 41*9 = 369, because the
		// division truncates first.
		summaryThumbWidth = screenWidth - summaryThumbSpacing * 2;
		summaryThumbHeight = isLandscape ? (summaryThumbWidth / 16) * 9
				: (summaryThumbWidth / 4) * 3;
	}

	/* ------------------------------------------------------------------------- */

	@Override
	public void onContentFailed(VerveError error) {

		// A detached fragment has no activity, so late callbacks are ignored.
		if (getActivity() != null) {
			VerveUtils.showDialog(
					getActivity().getString(R.string.error_title),
					VerveUtils.getErrorString(error, getActivity()),
					getActivity());
			contentItems.clear();

			// The epoch makes the elapsed time huge, so the next reconnect always reloads.
			lastUpdate = new Date(0);

			// Setting the adapter again makes the pager drop old pages and rebuild from the
			// emptied list.
			pagerNews.setAdapter(newsAdapter);

			setContentShown(true);

			refreshView();
		}
	}

	@Override
	public void onContentRecieved(ContentResponse response) {
		if (getActivity() != null) {
			// The adapter reads the contentItems field each time, so swapping the reference is
			// enough for it to see the new items.
			contentItems = response.getItems();

			lastUpdate = response.getLastUpdate() == null ? new Date()
					: response.getLastUpdate();
			if (lastUpdate != null)
				Logger.logDebug("Last update: " + lastUpdate.toString());

			pagerNews.setAdapter(newsAdapter);

			setContentShown(true);

			refreshView();

			// The page view is reported only after a successful load, and a search page also
			// reports through this path.
			VerveApplication
					.getInstance()
					.reportPageView(
							response.getDisplayBlock(),
							null,
							((NavigationActivity) getActivity())
									.isBreakingNewsBarDisplayed());
		}
	}

	public void refreshView() {

		// An empty list shows the pagerEmpty text instead of the pager.
		if (contentItems.size() == 0) {
			pagerNews.setVisibility(View.GONE);
			pagerEmpty.setVisibility(View.VISIBLE);
		} else {
			pagerNews.setVisibility(View.VISIBLE);
			pagerEmpty.setVisibility(View.GONE);
		}

		// Because getItemPosition returns POSITION_NONE, this makes the pager recreate every
		// visible page.
		newsAdapter.notifyDataSetChanged();
	}

	/* ------------------------------------------------------------------------- */

	public void refreshData() {
		// The progress view stays up until onContentRecieved or onContentFailed calls
		// setContentShown(true).
		setContentShown(false);

		// if search pressed - show cached search results
		if (displayBlock.getType().contains("search")) {
			// Search results come from the application's cache and are delivered synchronously
			// through the same path as a network response.
			ContentResponse cr = new ContentResponse(displayBlock,
					VerveApplication.getInstance()
							.getSearchContentItems(), null);
			onContentRecieved(cr);
		}
		// if not search - load content from API
		else {
			// The request is handed to the application with this fragment as the listener, so the
			// result arrives later in onContentRecieved or onContentFailed.
			VerveApplication.getInstance().api_getContent(
					new ContentRequest(displayBlock, 21, 0), this);
		}
	}

	private void onNewsItemClick(int position) {

		if (SEARCH_MORE_ITEM_EXTERNAL_ID.equals(contentItems.get(position)
				.getExternalId()))
			((NavigationActivity) getActivity()).doOnlineSearch();
		else {
			// isPausedForDetailsScreen stays true until onVResume, so taps made before the details
			// screen appears are dropped.
			if (isPausedForDetailsScreen) {
				Logger.logDebug("Ignored double click on item");
				return;
			}

			isPausedForDetailsScreen = true;
			// The whole list and the tapped position are passed on to DetailsActivity.
			Intent intent = DetailsActivity.createIntent(displayBlock,
					contentItems, position, getActivity());
			getActivity().startActivity(intent);
		}
	}

	private boolean isVideo(ContentItem contentItem) {
		// Only the first media item is checked; an item with no media items is never a video.
		return (contentItem.getMediaItems().size() > 0 && contentItem
				.getMediaItems().get(0).getMediaType().startsWith("video/"));
	}

	@Override
	public void onNetworkStatusChanged(boolean connected) {
		// do not auto-update saved news and videos
		// do not auto-update search page
		if (connected && !isSavedNews && !isSavedVideos
				&& !displayBlock.getType().contains("search")) {
			Date current = new Date();
			long delta = current.getTime() - lastUpdate.getTime();
			// Example: a reconnect 30 000 ms after the last update is under 60 000 and skips the
			// reload; one at 60 000 ms or later reloads.
			if (delta >= UPDATE_DATA_PERIOD) {
				Logger.logDebug("Network status changed - refresh data.");
				refreshData();
			} else {
				Logger.logDebug("Network status changed - content is up-to-date - no need to refresh data.");
			}
		}
	}

	/* ---------------------------ViewPagerAdapter-------------------------------- */

	private class NewsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return contentItems.size();
		}

		@Override
		public int getItemPosition(Object object) {

			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, so pages
			// never show items from a replaced list.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((View) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, so the pager does not restore pages on its own; content comes
			// from refreshData.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Object instantiateItem(View collection, final int position) {

			Logger.logDebug("pagerNews - instantiateItem - position:"
					+ position);

			/* Detect if item has a thumbnail image */

			ContentItem contentItem = contentItems.get(position);

			MediaItem mediaItem = VerveUtils
					.getMediaItemWithThumbUrl(contentItem);
			String thumbURL = mediaItem != null ? VerveUtils
					.getThumbUrl(mediaItem) : null;

			View screenView;

			// An item without a usable thumbnail URL, whether it has no media item or an empty
			// URL, gets the no-photo layout.
			if (thumbURL == null || thumbURL.length() <= 0) {
				screenView = getSummaryNoImageView(position);
			} else {
				screenView = getSummaryView(position);
			}

			((ViewGroup) collection).addView(screenView);

			return screenView;
		}

		/**
		 * Builds a page with a photo: title, date, body, a thumbnail box of summaryThumbHeight, a
		 * video overlay, a page counter and arrows.
		 */
		private View getSummaryView(final int position) {
			ContentItem contentItem = contentItems.get(position);

			View view = getActivity().getLayoutInflater().inflate(
					isLandscape ? R.layout.news_summaries_item_landscape
							: R.layout.news_summaries_item_portrait,
					null);

			LinearLayout summaryContainer = (LinearLayout) view
					.findViewById(R.id.summaryContainer);
			summaryContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNewsItemClick(position);
				}
			});

			// The "search more" entry shows the search label as its title and the
			// continue-searching text in the date field, with an empty body.
			boolean searchMore = SEARCH_MORE_ITEM_EXTERNAL_ID
					.equals(contentItem.getExternalId());

			StaticTextView textNews = (StaticTextView) view
					.findViewById(R.id.textNews);
			textNews.setText(searchMore ? getResources().getString(
					R.string.search) : contentItem.getTitle());

			TextView textNewsDate = (TextView) view
					.findViewById(R.id.textNewsDate);
			textNewsDate.setText(searchMore ? getResources().getString(
					R.string.continue_searching_online_) : contentItem
					.getPubDate().toLocaleString());

			StaticTextView textNewsSummary = (StaticTextView) view
					.findViewById(R.id.textNewsSummary);
			textNewsSummary.setText(searchMore ? "" : contentItem
					.getPlainBody());

			RelativeLayout imgContainer = (RelativeLayout) view
					.findViewById(R.id.imgContainer);
			LinearLayout.LayoutParams imgContainerParams = (LinearLayout.LayoutParams) imgContainer
					.getLayoutParams();
			// Fixes the image box height so each page uses the size computed in calcSummaryThumb.
			imgContainerParams.height = summaryThumbHeight;
			imgContainer.setLayoutParams(imgContainerParams);

			ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

			String thumbURL = null;

			MediaItem mediaItem = VerveUtils
					.getMediaItemWithThumbUrl(contentItem);
			if (mediaItem != null) {
				// An image taller than it is wide is requested at the thumbnail height only and
				// fitted inside the box; other images are requested at the full box size with
				// cropping.
				if (mediaItem.getHeight() > mediaItem.getWidth()) {
					// if it is portrait unproportional image - resize it and
					// center it
					thumbURL = VerveUtils.getThumbUrl(mediaItem, 0,
							summaryThumbHeight, false);
					imgIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				} else {
					// if it is default proportional image - crop it to center
					thumbURL = VerveUtils.getThumbUrl(mediaItem,
							summaryThumbWidth, summaryThumbHeight, true);
				}
			}

			// With no usable URL the ImageView keeps whatever the layout puts in it.
			if (thumbURL != null && thumbURL.length() != 0) {
				ImageLoader.getInstance().setImage(imgIcon, thumbURL);
			}

			ImageView imgVideoOverlay = (ImageView) view
					.findViewById(R.id.imgVideoOverlay);

			imgVideoOverlay.setVisibility(isVideo(contentItem) ? View.VISIBLE
					: View.GONE);

			TextView textPageNumber = (TextView) view
					.findViewById(R.id.textPageNumber);
			// The counter is 1-based: position 0 of 5 items shows 1 and 5 in the page_of_total
			// format.
			textPageNumber.setText(String.format(
					getString(R.string.page_of_total), position + 1,
					contentItems.size()));

			LinearLayout arrowLeft = (LinearLayout) view
					.findViewById(R.id.arrowLeft);
			// The left arrow is hidden on the first page, so setCurrentItem never gets -1 from it.
			arrowLeft.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
			arrowLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pagerNews.setCurrentItem(position - 1);
				}
			});

			LinearLayout arrowRight = (LinearLayout) view
					.findViewById(R.id.arrowRight);
			// Example: with 5 items, position 4 checks 5 < 5, so the right arrow is hidden on the
			// last page.
			arrowRight.setVisibility((position + 1) < contentItems.size() ? View.VISIBLE
					: View.GONE);
			arrowRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pagerNews.setCurrentItem(position + 1);
				}
			});

			return view;
		}

		/**
		 * Builds a page without a photo; unlike getSummaryView, the "search more" entry leaves the
		 * date empty and puts the continue-searching text in the body.
		 */
		private View getSummaryNoImageView(final int position) {
			ContentItem contentItem = contentItems.get(position);

			View view = getActivity()
					.getLayoutInflater()
					.inflate(
							isLandscape ? R.layout.news_summaries_item_landscape_no_photo
									: R.layout.news_summaries_item_portrait_no_photo,
							null);

			LinearLayout summaryContainer = (LinearLayout) view
					.findViewById(R.id.summaryContainer);
			summaryContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNewsItemClick(position);
				}
			});

			boolean searchMore = SEARCH_MORE_ITEM_EXTERNAL_ID
					.equals(contentItem.getExternalId());

			TextView textNewsDate = (TextView) view
					.findViewById(R.id.textNewsDate);
			// The date is shown with toLocaleString on the item's publication date; a "search
			// more" entry shows no date.
			textNewsDate.setText(searchMore ? "" : contentItem.getPubDate()
					.toLocaleString());

			StaticTextView textNews = (StaticTextView) view
					.findViewById(R.id.textNews);
			textNews.setText(searchMore ? getResources().getString(
					R.string.search) : contentItem.getTitle());

			StaticTextView textNewsSummary = (StaticTextView) view
					.findViewById(R.id.textNewsSummary);
			textNewsSummary
					.setText(searchMore ? getResources()
							.getString(R.string.continue_searching_online_)
							: contentItem
									.getPlainBody());

			TextView textPageNumber = (TextView) view
					.findViewById(R.id.textPageNumber);
			// Same 1-based page counter as on photo pages.
			textPageNumber.setText(String.format(
					getString(R.string.page_of_total), position + 1,
					contentItems.size()));

			LinearLayout arrowLeft = (LinearLayout) view
					.findViewById(R.id.arrowLeft);
			// Arrow visibility and targets follow the same rules as on photo pages.
			arrowLeft.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
			arrowLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pagerNews.setCurrentItem(position - 1);
				}
			});

			LinearLayout arrowRight = (LinearLayout) view
					.findViewById(R.id.arrowRight);
			arrowRight.setVisibility((position + 1) < contentItems.size() ? View.VISIBLE
					: View.GONE);
			arrowRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pagerNews.setCurrentItem(position + 1);
				}
			});

			return view;
		}
	}
}
