/*
 * Shows a grid of square media thumbnails and opens a tapped one in MixedMediaActivity. In
 * onVCreateView the fragment picks its display block and a FragmentMode from the hosting activity
 * and the block type. refreshData then shows the progress view and loads data in the way that mode
 * needs: a content request, a saved-media request, or the already held details items. Each success
 * or failure callback fills or clears the shared mediaItems list, attaches the adapter and swaps
 * the content view back in. isPaused lets onVResume load only on the first resume.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.data.ImageLoader;
import com.syranex.umassminutemen.android.v2.GalleryThumbsActivity;
import com.syranex.umassminutemen.android.v2.MixedMediaActivity;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.syranex.umassminutemen.android.v2.VerveUtils;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.ContentListener;
import com.garrotor.capi.ContentRequest;
import com.garrotor.capi.ContentResponse;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.MediaListener;
import com.garrotor.capi.VerveError;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for both content and media requests, so every result comes back
 * through the callbacks below on this instance.
 */
public class GalleryThumbsFragment extends VerveFragment implements ContentListener, MediaListener {
	
	@SuppressWarnings("unused")
	private enum FragmentMode{
		IN_NAVIGATION_ACTIVITY,
		IN_NAVIGATION_ACTIVITY_SAVED,
		IN_GALLERY_THUMBS_ACTIVITY
	}
	
	/**
	 * Stays false until the first pause, so the first onVResume loads data and later ones only
	 * check for saved-photo changes.
	 */
	private boolean isPaused = false;
	
	/**
	 * Set in onVCreateView and read by refreshData, onVResume and onContentRecieved to choose the
	 * data source and how items are flattened.
	 */
	private FragmentMode fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY;
	
	private DisplayBlock displayBlock;
	
	private int thumbWidth;
	private int thumbHeight;
	
	private View progressContainer;
	private View contentContainer;
	
	/**
	 * Starts true so the first setContentShown(false) in refreshData really swaps to the progress
	 * view, since setContentShown acts only when the value changes.
	 */
	private boolean contentShown = true;
	
	private GridView gridThumbs;
	
	/**
	 * Becomes null after a content failure; it is passed unchanged to MixedMediaActivity together
	 * with mediaItems.
	 */
	private List<ContentItem> contentItems;
	/**
	 * The flat list the adapter reads, so a grid position is an index into it; callbacks either
	 * clear it or replace the reference.
	 */
	private List<MediaItem> mediaItems;

	private GalleryThumbsAdapter thumbsAdapter;
	
	@Override
	public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mediaItems = new ArrayList<MediaItem>();
		
		// 70 dp turned into pixels for a square thumb; at density 2.0 this gives 140 px for both
		// width and height, which getThumbUrl then receives.
		thumbWidth = thumbHeight = (int) (70.0f * getResources().getDisplayMetrics().density);
		 
		
		if(getActivity() instanceof NavigationActivity){
			displayBlock = ((NavigationActivity)getActivity()).getContentFragmentDisplayBlock();
			// A substring match, so any block type containing "savedPhotos" selects the saved
			// mode.
			if(displayBlock.getType().contains("savedPhotos")){
				fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY_SAVED;
			}else{
				fragmentMode = FragmentMode.IN_NAVIGATION_ACTIVITY;
			}
		}else{
			displayBlock = VerveApplication.getInstance().getDetailsDisplayBlock();
			fragmentMode = FragmentMode.IN_GALLERY_THUMBS_ACTIVITY;
		}
		
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.gallery_thumbs_fragment, null);
		
		progressContainer = view.findViewById(R.id.progressContainer);
		contentContainer = view.findViewById(R.id.contentContainer);
		
		gridThumbs = (GridView)view.findViewById(R.id.gridThumbs);
		
		gridThumbs.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The position is the index in mediaItems, the same list the adapter displays.
				Intent intent = MixedMediaActivity.createIntent(displayBlock, contentItems, mediaItems, position, getActivity());
				startActivity(intent);
				
			}
			
		});
		
		final TextView empty = (TextView)view.findViewById(R.id.listEmpty);		
		gridThumbs.setEmptyView(empty);
		
		// Created here but only attached in the data callbacks, so the grid stays unbound until a
		// result or error arrives.
		thumbsAdapter = new GalleryThumbsAdapter();
		
		ImageLoader.getInstance().suspendOnScroll(gridThumbs);
		
		return view;
	}

	
	/**
	 * Does nothing when the requested state is already shown, so repeated calls don't restart the
	 * fade animations.
	 */
	private void setContentShown(boolean shown){
		if(contentShown!=shown){
			contentShown = shown;
			if(shown){
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
				progressContainer.setVisibility(View.GONE);
				contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
				contentContainer.setVisibility(View.VISIBLE);
			}else{
				progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
				progressContainer.setVisibility(View.VISIBLE);
				contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
				contentContainer.setVisibility(View.GONE);
			}
		}
	}
	
	
	@Override
	public void onVResume() {
		super.onVResume();
		
		if(!isPaused){
			refreshData();
		}else{
			isPaused = false;
			// Only the saved-photos mode reacts to changes made elsewhere; the flag is cleared
			// before redrawing so one change causes one redraw, and no data is fetched again.
			if(fragmentMode==FragmentMode.IN_NAVIGATION_ACTIVITY_SAVED){
				if(VerveApplication.getInstance().isSavedPhotosChange()){
					VerveApplication.getInstance().setSavedPhotosChange(false);
					refreshView();
				}
			}
		}
		
	}
	
	@Override
	public void onVPause() {
		super.onVPause();
		
		isPaused = true;
		
	}
	
	public void refreshView(){
		thumbsAdapter.notifyDataSetChanged();
	}
	
	public void refreshData(){
		// Shows the progress view first; every callback path sets it back to shown.
		setContentShown(false);
		switch (fragmentMode) {
			case IN_NAVIGATION_ACTIVITY: {
				VerveApplication.getInstance().api_getContent(new ContentRequest(displayBlock), this);
				break;
			}
			case IN_NAVIGATION_ACTIVITY_SAVED: {
				VerveApplication.getInstance().api_getMedia(this, true);
				break;
			}
			case IN_GALLERY_THUMBS_ACTIVITY: {
				// No request is made in this mode: the held items go straight to the private
				// overload, synchronously.
				onContentRecieved(VerveApplication.getInstance().getDetailsContentItems());
				break;
			}
		}
	}

	
	@Override
	public void onContentFailed(VerveError errorCode) {

		// A null activity means the fragment is no longer attached when the callback arrives, so
		// every UI update is skipped.
		if(getActivity()!=null){
			VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(errorCode, getActivity()), getActivity());
			contentItems = null;
			mediaItems.clear();
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
		
	}

	@Override
	public void onContentRecieved(ContentResponse result) {
		onContentRecieved(result.getItems());
		
		// The breaking-news flag is false whenever the host is not a NavigationActivity.
		VerveApplication.getInstance().reportPageView(result.getDisplayBlock(), null, getActivity()!=null && getActivity() instanceof NavigationActivity ? ((NavigationActivity)getActivity()).isBreakingNewsBarDisplayed() : false);
	}
	
	
	private void onContentRecieved(List<ContentItem> items){
		if(getActivity()!=null){
			
			contentItems = items;
			
			mediaItems.clear();

			if(fragmentMode==FragmentMode.IN_GALLERY_THUMBS_ACTIVITY){
				// In this mode the grid shows only the media of the content item at the activity's
				// position, and the list reference is replaced by that item's own list.
				int position = ((GalleryThumbsActivity)getActivity()).getPosition();
				mediaItems = items.get(position).getMediaItems();
			}else{
				// Flattens every content item's media into one list, giving each media item its
				// parent's body as its caption; items with 3 and 1 media give 4 thumbs.
				for(ContentItem cItem:items){
					for(MediaItem mItem:cItem.getMediaItems()){
						mItem.setCaption(cItem.getBody());
						mediaItems.add(mItem);
					}
				}
			}
			
			// The adapter is set again on every result, which rebinds the grid to the current
			// mediaItems.
			gridThumbs.setAdapter(thumbsAdapter);

			setContentShown(true);
			refreshView();
		}
	}

	@Override
	public void onFullImagePathFailed(Exception exception) {
	}

	@Override
	public void onFullImagePathRecieved(String path) {
	}

	@Override
	public void onMediaFailed(VerveError errorCode) {
		if(getActivity()!=null){
			VerveUtils.showDialog(getActivity().getString(R.string.error_title), VerveUtils.getErrorString(errorCode, getActivity()), getActivity());
			mediaItems.clear();
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}


	@Override
	public void onMediaRecieved(List<MediaItem> mediaItems) {
		if(getActivity()!=null){
			// Replaces the reference with the received list rather than copying it.
			this.mediaItems = mediaItems;
			gridThumbs.setAdapter(thumbsAdapter);
			setContentShown(true);
			refreshView();
		}
	}

	
	

	private class GalleryThumbsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mediaItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mediaItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, because mediaItems may be replaced between calls.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			MediaItem item = mediaItems.get(position);
			
			RelativeLayout imageBox;
			ImageView imageView;
			
			// The placeholder background is set only when a cell is inflated, and recycled cells
			// keep it.
			if(convertView==null){
				imageBox = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.gallery_thumbs_image, null);
				imageView = (ImageView)imageBox.findViewById(R.id.thumbImage);
				imageView.setBackgroundResource(R.drawable.thumb_placeholder);
			}else{
				imageBox = (RelativeLayout)convertView;
				imageView = (ImageView)imageBox.findViewById(R.id.thumbImage);
			}
			
			final ImageView videoOverlay = (ImageView)imageBox.findViewById(R.id.imgVideoOverlay);
			// Any media type beginning with "video" gets the play overlay; every other type hides
			// it, which resets recycled cells.
			if (item.getMediaType().startsWith("video")) {
				videoOverlay.setVisibility(View.VISIBLE);
			} else {
				videoOverlay.setVisibility(View.GONE);
			}
			
			// Clears the recycled cell's previous image so it doesn't show while the new one
			// loads.
			imageView.setImageDrawable(null);
			
			String imageURL = VerveUtils.getThumbUrl(item, thumbWidth, thumbHeight, true);
			
			// With no thumb URL the cell keeps only its placeholder background.
			if(imageURL!=null && imageURL.length()!=0){
				ImageLoader.getInstance().setImage(imageView, imageURL);
			}
			
			return imageBox;
		}
		
	}
	
	
}
