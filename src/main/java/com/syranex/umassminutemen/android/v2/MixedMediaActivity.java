/*
 * Shows a swipeable pager of media items, photos and videos, with one WebView page per item.
 * Around it are a page-of-total header, save and remove buttons for photos, tap-to-toggle captions
 * and video playback. createIntent parks the display block, content items and media items on the
 * application singleton and onVCreate reads them back, so the two must be used together. The field
 * position holds the selected page and is shared by the pager listener, the button handlers, the
 * caption toggle and the WebView client. A video tap may first prefetch an ad, and the ad
 * callbacks then decide when playback starts.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.AdVideoViewActivity;
import com.syranex.umassminutemen.android.common.CustomWebView;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.common.TransparentPanel;
import com.syranex.umassminutemen.android.common.VideoAdListener;
import com.syranex.umassminutemen.android.common.YuMeAdUtil;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.IsMediaSavedListener;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.MediaListener;
import com.garrotor.capi.VerveError;

import java.util.List;

/**
 * Implementing the ad listener lets the ad utility call back onAdLoaded or onSkipAd after
 * prefetchAd is started from the WebView client.
 */
public class MixedMediaActivity extends VerveActivity implements VideoAdListener {

	/**
	 * onActivityResult matches this request code to pick out the ad video screen's result, which
	 * keeps it apart from the player started with code 0.
	 */
	private int CODE_RUN_VIDEO_AD = 201187;
	
	private ViewPager galleryPager;
	private TextView textCenter;
	private Button buttonImageSave;
	private Button buttonImageRemove;
	private int position;
	/**
	 * At most one of these two flags is set, chosen from the block type in onVCreate. Either flag
	 * enables the save and remove buttons in refreshHeader, but only the saved-photos flag changes
	 * removal and image loading.
	 */
	private boolean isPhotoGalleryBlock = false;
	private boolean isSavedPhotosBlock = false;
	/**
	 * Full width passed to the save and image-path calls. The same number appears literally in the
	 * placeholder text that showImage replaces for saved images.
	 */
	private static final int IMG_FULL_WIDTH = 360;
	private DisplayBlock displayBlock;
	private List<ContentItem> contentItems;
	private List<MediaItem> mediaItems;
	/**
	 * Set when a video tap finds a playable item and read later by startPlayingVideo, possibly
	 * only after an ad callback.
	 */
	private String videoUrl;
	private String videoType;
	/**
	 * Stays true until the page for the starting position is first built. Only that page can keep
	 * its caption panel as inflated, when showCaptions is on; every other page starts with the
	 * panel hidden.
	 */
	private boolean isSelectedItemFromThumbsScreen = true;
	/**
	 * Holds the user's last tap toggle, so that SHOW, sent when a swipe settles, reopens the
	 * caption only if the user had left it open.
	 */
	private boolean showCaptions = false;
	
	/**
	 * SHOW and HIDE bracket swipes, while SHOW_OR_HIDE flips the panel on a tap and records the
	 * result in showCaptions.
	 */
	private enum captionState { SHOW, HIDE, SHOW_OR_HIDE };

	/**
	 * Only the position and a "START" flag travel in the intent; the block and both lists are
	 * handed over through the application singleton.
	 */
	public static Intent createIntent (DisplayBlock displayBlock, List<ContentItem> contentItems, List<MediaItem> mediaItems, int position, Context context){
		Intent intent = new Intent(context, MixedMediaActivity.class);
		VerveApplication.getInstance().setDetailsDisplayBlock(displayBlock);
		VerveApplication.getInstance().setDetailsContentItems(contentItems);
		VerveApplication.getInstance().setMixedMediaItems(mediaItems);
		intent.putExtra("position", position);
		intent.putExtra("START", true);
		return intent;
	}

	@Override
	public void onVCreate(Bundle savedInstanceState) {
		super.onVCreate(savedInstanceState);
		setContentView(R.layout.mixed_media_activity);
		displayBlock = VerveApplication.getInstance().getDetailsDisplayBlock();
		contentItems = VerveApplication.getInstance().getDetailsContentItems();
		mediaItems = VerveApplication.getInstance().getMixedMediaItems();
		position = getIntent().getIntExtra("position", 0);
		
		// The "savedPhotos" test runs first, so a type that would match both tests is treated as
		// saved photos.
		String blockType = displayBlock.getType();
		
		if (blockType.contains("savedPhotos")){
			isSavedPhotosBlock = true;
		} else if (blockType.contains("photo")){			
			isPhotoGalleryBlock = true;
		}
		
		// set button listeners (instead of using XML)
		Button buttonBack = (Button) findViewById(R.id.button_back);
		buttonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		// set the middle header text
		textCenter = (TextView) findViewById(R.id.textCenter);
		// position is zero-based, so the header shows position+1. For example, index 2 of 5 items
		// is shown through page_of_total as page 3 of 5.
		textCenter.setText(String.format(getString(R.string.page_of_total), position+1, mediaItems.size()));

		buttonImageSave = (Button) findViewById(R.id.button_image_save);
		buttonImageSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onSaveItem();
			}
		});
		buttonImageRemove = (Button) findViewById(R.id.button_image_remove);
		buttonImageRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				onRemoveItem();
			}
		});
		
		// setup the ViewPager with the webview adapter
		galleryPager = (ViewPager)findViewById(R.id.gallery_pager);
		// The adapter is set before setCurrentItem because the pager has no pages to move to until
		// then.
		galleryPager.setAdapter(new GalleryAdapter());
		galleryPager.setCurrentItem(position);
		galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// nothing
			}
			public void onPageSelected(int position) {
				// Updates the shared position before the header, the photo report and the content
				// report read it.
				MixedMediaActivity.this.position = position;
				refreshHeader(position);
				reportPhotoView(mediaItems.get(position));
				VerveApplication.getInstance().reportContentChanged(MixedMediaActivity.this);
				Logger.logDebug("galleryPager - onPageSelected - position:"+ position);
			}
			// Captions hide as soon as a drag starts. They return only when the pager settles, and
			// then only if showCaptions is on.
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_IDLE){
					showCurrentCaption(captionState.SHOW);
				} else {
					showCurrentCaption(captionState.HIDE);
				}
			};
		
		});
		
		// The listener is attached after setCurrentItem and fires only on later page changes, so
		// the first visible item is reported here.
		reportPhotoView(mediaItems.get(position));		
		VerveApplication.getInstance().reportContentChanged(this);
		
	}

	/**
	 * Find the content item that holds the mediaItem, then call the verve report method
	 * @param mediaItem the photo that was viewed
	 */
	private void reportPhotoView(MediaItem mediaItem) {
		// Reports at most once, using the first content item whose media list contains the item.
		// Nothing is reported when the list is null or no content item holds the media item.
		if (contentItems != null) {
			contentItemLoop:
			for (ContentItem contentItem : contentItems) {
				if (contentItem.getMediaItems().contains(mediaItem)) {
					VerveApplication.getInstance().reportPhoto(displayBlock, contentItem, mediaItem);
					break contentItemLoop;
				}
			}
		}
	}

	// refresh the top header with button clicks etc. (and validation)
	private void refreshHeader(int position){
		// center text (page of total)
		textCenter.setText(String.format(getString(R.string.page_of_total), position+1, mediaItems.size()));
		// The buttons are only touched for image items in photo or saved-photo blocks; for other
		// items they keep the visibility they already had.
		MediaItem currentMediaItem = mediaItems.get(position);
		// if this is an image in a photo block, display the save/remove correctly
		if ((isPhotoGalleryBlock || isSavedPhotosBlock) && currentMediaItem.getMediaType().startsWith("image/")){
			buttonImageSave.setVisibility( currentMediaItem.isSaved() ? View.GONE : View.VISIBLE);
			buttonImageRemove.setVisibility( currentMediaItem.isSaved() ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * A null caption, or one shorter than two characters, becomes the no-caption string. The text
	 * is then parsed as HTML so tags are dropped and entities decoded, and it is trimmed; for
	 * example "<b>Goal</b> " becomes "Goal".
	 */
	private String getCaption(int position){
			String caption_raw = mediaItems.get(position).getCaption();
			String caption;
			
			if (caption_raw == null || caption_raw.length() < 2){
				caption_raw = getString(R.string.no_caption_available);
			}
			caption = Html.fromHtml(caption_raw).toString().trim();
			return caption;
	}

	/**
	 * Finds the current page by the "image_N" tag set in instantiateItem, because the pager's
	 * children are only the pages it keeps built. If the page is not among them, or it has no
	 * caption panel, nothing changes.
	 */
	private void showCurrentCaption(captionState state){
		View container = null;
		View child;
		for (int i=0; i < galleryPager.getChildCount(); i++) {
			child = galleryPager.getChildAt(i);
			if(("image_" + position).equals(child.getTag())){
				container = child;
				break;
			}
		}
		if (container != null)
		{
				TransparentPanel caption_panel = (TransparentPanel) container.findViewById(R.id.popup_window);
				if (caption_panel != null)
				{
					switch(state){
					case SHOW:
						if(showCaptions) {
							caption_panel.setVisibility(View.VISIBLE);
						}
						break;
					case HIDE:
						caption_panel.setVisibility(View.GONE);
						break;
					// A tap flips the panel and stores the new state in showCaptions, which later
					// SHOW calls then honour.
					case SHOW_OR_HIDE:
						if(caption_panel.getVisibility() != View.VISIBLE){
							caption_panel.setVisibility(View.VISIBLE);
							showCaptions = true;
						}else{
							caption_panel.setVisibility(View.GONE);
							showCaptions = false;
						}
						break;
					}
				}
		}
	}


	// ================================================== [ Button Listeners ] ===================================================
	private void onSaveItem() {
		// Sends the save request with the thumbnail and full sizes. The item is marked saved at
		// once, without waiting for a result, and refreshHeader then swaps the save button for
		// remove.
		MediaItem mediaItem = mediaItems.get(position); 
		if (!mediaItem.isSaved()){
			Logger.logDebug("Saving image - "+position);
			VerveApplication.getInstance().api_saveMedia(mediaItem, VerveUtils.getThumbDefWidth(), VerveUtils.getThumbDefHeight(), IMG_FULL_WIDTH);
			mediaItem.setSaved(true);
		}
		refreshHeader(position);
	}

	private void onRemoveItem() {
		MediaItem mediaItem = mediaItems.get(position);
		if (mediaItem.isSaved()){
			Logger.logDebug("remove saved image - "+position);
			VerveApplication.getInstance().api_unsaveMedia(mediaItem);
			mediaItem.setSaved(false);
			// In the saved-photos view an unsaved item must leave the pager. It is dropped from
			// the shared list, and the application is flagged that saved photos changed.
			if(isSavedPhotosBlock){
				VerveApplication.getInstance().setSavedPhotosChange(true);
				this.mediaItems.remove(position);
				// Removing the last item leaves nothing to show, so the screen closes. The return
				// skips refreshHeader, which would index the empty list.
				if(mediaItems.size() == 0){
					finish();
					return;
				}
				// The pager steps back one page unless it is already at the start. For example,
				// removing page 1 of 3 moves to page 0, while removing page 0 keeps index 0, which
				// now holds the old page 1.
				if(position == 0){
					galleryPager.getAdapter().notifyDataSetChanged();
					showCurrentCaption(captionState.SHOW);
				}else{
					position--;
					galleryPager.getAdapter().notifyDataSetChanged();
					galleryPager.setCurrentItem(position);
					showCurrentCaption(captionState.SHOW);
				}
			}
		}
		
		// Runs after any save state change so the count and the buttons match the current list.
		refreshHeader(position);
	}

	// ================================================== [ View Adapter ] ===================================================
	
	private class GalleryAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mediaItems.size();
		}
		
		@Override
		public int getItemPosition (Object object){
			// Reporting every page as gone makes notifyDataSetChanged rebuild all live pages, so
			// their tags, captions and images follow the shifted list after a removal.
			return POSITION_NONE;
		}
		
		@Override
		public void destroyItem(View container, int position_, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == ((View) object);
		}
		public Parcelable saveState() { return null; }
		public void restoreState(Parcelable state, ClassLoader loader) {}
		public void startUpdate(View container) {}
		public void finishUpdate(View container) {}
		
		@Override
		public Object instantiateItem(View container, final int position) {
			Logger.logDebug("galleryPager - instantiateItem - position:"+ position);

			// inflate the view
			ViewGroup inflatedView = (ViewGroup) getLayoutInflater().inflate(R.layout.mixed_media_item, null);
			
			final CustomWebView webView = (CustomWebView) inflatedView.findViewById(R.id.webView);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setBuiltInZoomControls(false);
		    webView.getSettings().setJavaScriptEnabled(true);
		    webView.getSettings().setAllowFileAccess(true);
			webView.setBackgroundColor(getResources().getColor(R.color.appv2_gallery_background));
		    webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			
			
			webView.setWebViewClient(new GalleryWebViewClient());
			final TransparentPanel caption_panel = (TransparentPanel) inflatedView.findViewById(R.id.popup_window);
			
			// Only the first page built for the starting position can keep its caption shown; any
			// later build of a page starts hidden.
			if (MixedMediaActivity.this.position == position && isSelectedItemFromThumbsScreen) {
				isSelectedItemFromThumbsScreen = false;
				
				if(!showCaptions){
					caption_panel.setVisibility(View.GONE);
				}
			} else {
				
			caption_panel.setVisibility(View.GONE);	
			}
			
			TextView txtCaption = (TextView) inflatedView.findViewById(R.id.txtcaption) ;			
			txtCaption.setText(getCaption(position));
			// add font sizing
			txtCaption.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingsManager.getInstance().getFontSize().getSpSize());
			// Returning false leaves the touch to the WebView, so the page still receives the tap,
			// including the play-video link. The caption toggles when the finger lifts.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_UP){
						
						showCurrentCaption(captionState.SHOW_OR_HIDE);
					}
					return false;
				}
			});
			txtCaption.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {	
					
					showCurrentCaption(captionState.SHOW_OR_HIDE);

				}
			});
			
			// load the template into the WebView; saved photos first need the local path of the full image
			prepareShowImage(webView, caption_panel, position);
			
			
			
			// add a tag to track it
			inflatedView.setTag("image_"+ position);
			((ViewGroup) container).addView(inflatedView);
			return inflatedView;
		}


		/**
		 * Non-saved blocks load right away. Saved photos first ask the application for the local
		 * path of the full image, and a failed lookup falls back to the item's own URL.
		 */
		private void prepareShowImage(final CustomWebView webView, final View caption_panel, final int position){
			if (!isSavedPhotosBlock){
				// not saved photos? non-blocking 
				showImage(webView, caption_panel, position, null);
			} else {
				final MediaItem item = mediaItems.get(position);
				// ask the api for the local path of the saved full image
				VerveApplication.getInstance().api_getFullImagePath(new MediaListener() {
					public void onMediaRecieved(List<MediaItem> items) { }
					public void onMediaFailed(VerveError error) {
						}
					public void onFullImagePathRecieved(String imgPath) {
						showImage(webView, caption_panel, position, imgPath);
						}
					public void onFullImagePathFailed(Exception e) {
						showImage(webView, caption_panel, position, null);
						}
					}, item.getUrl(), IMG_FULL_WIDTH);
			}
		}

		private void showImage(final CustomWebView webView, View caption_panel, final int position, String savedImgPath){
			final MediaItem item = mediaItems.get(position);


	    	String template = VerveUtils.readAsset("v2_image_preview.html");
	    	
	    	// setup photo or video URL
			if (item.getMediaType().startsWith("image/")) {
				template = template.replace("###ISVIDEO###", "none");
				if (isSavedPhotosBlock && savedImgPath != null){
					template = template.replace("###PHOTOURL###&width=360", TextUtils.htmlEncode("file://"+savedImgPath));
				} else {
					String photoUrl = item.getUrl();
					if (photoUrl!=null)
						template = template.replace("###PHOTOURL###&", TextUtils.htmlEncode(photoUrl) +(photoUrl.contains("?") ?"&" :"?"));
				}
			} else {
				// not a photo, must be a video, use the thumbnail
				template = template.replace("###ISVIDEO###", "block");
				if (isSavedPhotosBlock && savedImgPath != null){
					template = template.replace("###PHOTOURL###&width=360", TextUtils.htmlEncode("file://"+savedImgPath));
				} else {
					String photoUrl = item.getThumbUrl();
					if (photoUrl!=null)
						template = template.replace("###PHOTOURL###&", TextUtils.htmlEncode(photoUrl) +(photoUrl.contains("?") ?"&" :"?"));
				}
			}
	    			
	    			// the WebView load
			webView.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "utf-8", null);
			
    		// Saved state is re-read for every page that is built. The header refreshes only if
    		// that page is still the selected one, because the pager also builds neighbouring
    		// pages.
    		VerveApplication.getInstance().api_isMediaSaved(new IsMediaSavedListener() {
				public void isMediaSaved(boolean saved) {
					item.setSaved(saved);
					if (MixedMediaActivity.this.position == position) {
						refreshHeader(MixedMediaActivity.this.position);
					}
        		}
			}, item.getUrl());
		}
	}
	
	
	// this deals with onclick 'playvideo' functionality
	public class GalleryWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			if (url.contains("http://playvideo")){
				// video play action
				MediaItem mediaItemWithGroupItems = mediaItems.get(position);
				MediaItem videoMediaItem = VerveUtils.getVideoMediaItem(mediaItemWithGroupItems);
				// A null result means no playable format was found, so the dialog lists the main
				// URL and each group URL.
				if (videoMediaItem == null){
					// no playable video item, list the available urls
					String errorMessage = getString(R.string.error_no_supported_media_formats_available);
					errorMessage += "\n\n"+ mediaItemWithGroupItems.getUrl();
					for (MediaItem mediaItem : mediaItemWithGroupItems.getGroupItems()){
						errorMessage += "\n\n"+ mediaItem.getUrl();
					}
					VerveUtils.showDialogOK(getResources().getString(R.string.error_unable_to_play) , errorMessage, MixedMediaActivity.this);
				} else {
					videoUrl = videoMediaItem.getUrl();
					videoType = videoMediaItem.getMediaType();
					
					boolean playVideoNow = true;
					
					// start video content ad flow
					YuMeAdUtil yuMeAdUtil = YuMeAdUtil.getYuMeAdUtil();
					// Unless video ads are ignored, a progress dialog shows while prefetchAd runs.
					// A true result leaves playback to onAdLoaded or onSkipAd, while a false one
					// closes the dialog and plays at once.
					if (!yuMeAdUtil.isIgnoreVideoAds()){
						VerveUtils.showProgressDialog(getResources().getString(R.string.loading_video_), "", MixedMediaActivity.this);
						
						if (yuMeAdUtil.prefetchAd(MixedMediaActivity.this))
							playVideoNow = false;
						else
							VerveUtils.closeProgressDialog();
						
					}
						
					if (playVideoNow){
						startPlayingVideo();
					}
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			VerveUtils.closeProgressDialog();
		}
	};

	@Override
	public void onAdLoaded() {
		VerveUtils.closeProgressDialog();
		// Starts the ad video screen with the chosen video URL and type. FLAG_ACTIVITY_NO_HISTORY
		// keeps that screen off the back stack, and its result comes back in onActivityResult.
		Intent intent = new Intent(VerveApplication.getInstance(), AdVideoViewActivity.class);
		intent.putExtra("videoUrl", videoUrl);
		intent.putExtra("videoType", videoType);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivityForResult(intent, CODE_RUN_VIDEO_AD); // then we wait in onActivityResult
	}

	@Override
	public void onSkipAd() {
		VerveUtils.closeProgressDialog();
		startPlayingVideo();
	}

	/**
	 * Only the ad screen's result is handled: VIDEO_ERROR shows the player-not-available dialog,
	 * and any other result does nothing here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// when we return from activity AdVideoViewActivity
		if (requestCode == CODE_RUN_VIDEO_AD){
			if(resultCode == YuMeAdUtil.VIDEO_ERROR){
				VerveUtils.showDialogOK(getString(R.string.error_unable_to_play), getString(R.string.error_video_player_not_available), MixedMediaActivity.this);
			}
		}
	}
	

	/**
	 * Builds an ACTION_VIEW intent. A URL containing "youtube" in any case is passed as plain data
	 * and pinned to the named app package when that app is installed. Otherwise the type is
	 * video/mp4 when the media type starts with it and video/3gpp in every other case. If no app
	 * accepts the intent, the thrown exception is caught and a dialog is shown.
	 */
	private void startPlayingVideo(){
		if (videoUrl != null && videoType != null){
			Logger.logDebug("Video trying to play: " + videoUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (videoUrl.toLowerCase().contains("youtube")) {
				intent.setData(Uri.parse(videoUrl));
				if (VerveUtils.isYouTubeAppInstalled())
					intent.setPackage("com.google.android.youtube");
			} else if (videoType.startsWith("video/mp4")) {
				intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
				intent.putExtra("android.intent.extra.fullScreen", "true");
			} else {
				intent.setDataAndType(Uri.parse(videoUrl), "video/3gpp");
				intent.putExtra("android.intent.extra.fullScreen", "true");
			}
			// throw up the play intent ACTION_VIEW, let OS choose the app
			try {
				startActivityForResult(intent, 0); // request code not required
			} catch (Exception e){
				VerveUtils.showDialogOK(getString(R.string.error_unable_to_play), getString(R.string.error_video_player_not_available), MixedMediaActivity.this);
			}
		}
	}
}
