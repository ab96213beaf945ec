/*
 * Shows a display block's content items as a photo grid inside a pull-to-refresh list: two cells
 * per row in portrait and three in landscape, with an optional full-width feature row for the
 * first item. refreshData loads content either from search results held by the application or
 * through an asynchronous request. The content arrives in onContentRecieved or onContentFailed,
 * which attach NewsAdapter and swap the progress view for the list. NewsAdapter maps each list row
 * to one, two or three indexes into contentItems and builds each cell from one of three layouts,
 * reusing recycled row views and their holder tags. Cell sizes are computed once at view creation,
 * and isPaused, isPausedForDetailsScreen and lastUpdate decide when resume, clicks and network
 * changes trigger a reload.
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
 * Implements ContentListener so it can be passed as the callback to api_getContent. onVCreateView
 * must run before anything else, because it sets displayBlock, contentItems and the grid sizes
 * that the other methods read.
 */
public class NewsPhotoCentricFragment extends VerveFragment implements ContentListener {

	/**
	 * Caches the child views of an inflated image cell in the view's tag, so a rebound cell skips
	 * the findViewById lookups.
	 */
	class NewsViewCellHolder {
		public StaticTextView textNews;
		public TextView textNewsDate;
		public ImageView imgIcon;
		public ImageView imgVideoOverlay;
	}

	/**
	 * Child views of a text-only cell, used when an item has no thumbnail URL; unlike the image
	 * cell it also shows the plain body text.
	 */
	class NewsViewCellNoImageHolder {
		public TextView textNewsDate;
		public StaticTextView textNewsTitle;
		public StaticTextView textNews;
	}

	/**
	 * Tag of a two-column row container; leftView is child 0 and rightView child 1 of that
	 * RelativeLayout, and rightView is null when the row holds one item.
	 */
	class News2CellsHolder {
		public View leftView;
		public View rightView;
	}

	/**
	 * Tag of a three-column row container with cells at child indexes 0, 1 and 2; centerView and
	 * rightView are null for a short last row.
	 */
	class News3CellsHolder {
		public View leftView;
		public View centerView;
		public View rightView;
	}

	class NewsViewFeatureHolder {
		public StaticTextView textNews;
		public TextView textNewsDate;
		public ImageView imgIcon;
		public ImageView imgVideoOverlay;
		/**
		 * URL last requested for imgIcon; getGridItemFeatureView compares it with the new URL to
		 * skip reloading the same image when the row is rebound.
		 */
		public String imgURL;
	}

	/**
	 * Each row groups several items rather than holding one, and every row is disabled, so clicks
	 * are handled by the per-cell listeners set in the getGridItem methods.
	 */
	class NewsAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			int num = 0;

			if( contentItems.size() != 0 ) {
				// check if can use feature layout for first row
				String imageURL0 = getItemGridCellImageURL( 0 );
				// Uses the same has-image test as getView, so row counting and row-to-item mapping
				// agree.
				boolean hasImageURL0 = imageURL0 != null && imageURL0.length() > 0;

				// With the feature row, item 0 fills row 0 alone and the rest fill rows of
				// gridNumOfColumns: 7 items in portrait give ceil(6 / 2) + 1 = 4 rows. Without it,
				// 7 items in landscape give ceil(7 / 3) = 3 rows.
				if( enableFeatureLayout && !isLandscape && !isSavedNews && !isSavedVideos && !isFirstItemSearch() && hasImageURL0 )
					num = (int)( Math.ceil( (double)(contentItems.size() - 1 ) / (double)gridNumOfColumns ) + 1 );
				else
					num = (int)( Math.ceil( (double)contentItems.size() / (double)gridNumOfColumns ) );
			}

			return num;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returning false here and from isEnabled keeps the list from treating a whole row as
			// one selectable item.
			return false;
		}

		@Override
		public Object getItem( int position ) {
			// A row maps to several items, so there is no single item to return.
			return null;
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public boolean isEnabled( int position ) {
			return false;
		}

		private boolean isFirstItemSearch() {
			// True when item 0 is the search-more sentinel, which is then never shown in the
			// feature layout.
			return contentItems.size() != 0 ? SEARCH_MORE_ITEM_EXTERNAL_ID.equals( contentItems.get( 0 ).getExternalId() ) : false;
		}

		private String getItemGridCellImageURL( int pos ) {
			// Out-of-range positions, including the -1 that getView uses for an empty slot, yield
			// null, so callers treat a missing cell like a cell with no image.
			if( pos < 0 || pos > ( contentItems.size() - 1 ) ) return null;

			String imgURL = null;

			ContentItem ci = contentItems.get( pos );
			// The URL asks for a cropped thumbnail at grid-cell size, and the same string serves
			// both the has-image test and the image load.
			MediaItem mainMediaItem = VerveUtils.getMediaItemWithThumbUrl( ci );
			if( mainMediaItem != null )
				imgURL = VerveUtils.getThumbUrl( mainMediaItem, gridCellWidth, gridCellHeight, /* crop = */true );

			return imgURL;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {

			String imageURL;

			// check if can use feature layout for first row
			String imageURL0 = getItemGridCellImageURL( 0 );
			boolean hasImageURL0 = imageURL0 != null && imageURL0.length() > 0;

			int left = -1;
			int center = -1;
			int right = -1;

			// This condition must match the one in getCount, or rows would be counted and mapped
			// with different offsets.
			if( enableFeatureLayout && !isLandscape && !isSavedNews && !isSavedVideos && !isFirstItemSearch() && hasImageURL0 ) {
				if( position == 0 ) {
					convertView = getGridItemFeatureView( 0, convertView );
					return convertView; // return feature layout
				} else {
					// Row 0 holds item 0, so row n starts at item 2n - 1. For example, with 6
					// items row 3 gives left 5, and because index 6 is past the last index 5,
					// right is -1. Pairs are used because this branch needs portrait, where
					// calcGridCell sets two columns.
					int pos2 = position * 2 - 1;
					if( pos2 + 1 <= contentItems.size() - 1 ) {
						left = pos2;
						right = pos2 + 1;
					} else {
						left = pos2;
						right = -1;
					}
				}
			} else {
				// Without the feature row, row n starts at item n times the column count, and -1
				// marks an empty slot in a short last row.
				if( gridNumOfColumns == 2 ) {
					int pos = position * 2;
					if( pos + 1 <= contentItems.size() - 1 ) {
						left = pos;
						right = pos + 1;
					} else {
						left = pos;
						right = -1;
					}
				} else {
					// With 7 items in three columns, row 2 gives pos 6, so left is 6, while center
					// (7) and right (8) are past index 6 and become -1.
					int pos = position * 3;
					if( pos + 1 <= contentItems.size() - 1 ) {
						left = pos;
						center = pos + 1;
					} else {
						left = pos;
						center = -1;
					}
					if( pos + 2 <= contentItems.size() - 1 ) {
						right = pos + 2;
					} else {
						right = -1;
					}
				}
			}

			if( gridNumOfColumns == 2 ) {
				Logger.logDebug( "getView - row:" + position + " - left:" + left + " & right:" + right );
			} else {
				Logger.logDebug( "getView - row:" + position + " - left:" + left + " & center:" + center + " & right:" + right );
			}

			if( gridNumOfColumns == 2 ) {

				imageURL = getItemGridCellImageURL( left );
				String imageURL2 = getItemGridCellImageURL( right );

				boolean hasImageURL = imageURL != null && imageURL.length() > 0;
				boolean hasImageURL2 = imageURL2 != null && imageURL2.length() > 0;

				View twoCellsView;

				// A recycled row is reused only if its tag shows it was built with this column
				// count. Any other view, including a feature row tagged with
				// NewsViewFeatureHolder, leads to a new container being built.
				if( convertView != null && ( convertView.getTag() instanceof News2CellsHolder ) ) {

					News2CellsHolder holder = (News2CellsHolder)convertView.getTag();

					// Passing the old cell view lets getGridItemView or getGridItemNoImageView
					// rebind it when its holder type matches, or inflate a fresh view when the
					// item switches between image and text-only.
					holder.leftView = hasImageURL ? getGridItemView( left, imageURL, holder.leftView ) : getGridItemNoImageView( left, holder.leftView );
					holder.rightView = right > 0 ? ( hasImageURL2 ? getGridItemView( right, imageURL2, holder.rightView ) : getGridItemNoImageView( right, holder.rightView ) ) : null;

					// The tag is set again so the container keeps pointing at the holder, whose
					// fields may now name different views.
					convertView.setTag(holder);

					//left cell update
					if(((RelativeLayout)convertView).getChildAt(0).getTag().getClass()!=holder.leftView.getTag().getClass())
					{
						((RelativeLayout)convertView).removeViewAt(0);
						// The cell type changed, so the old child 0 is removed and the freshly
						// inflated view takes index 0 at fixed cell size, with a top margin of
						// gridSpacing and left alignment. When the type matched, the rebound view
						// is already that child.
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
				    	lp.setMargins(0, gridSpacing, 0, 0);
				    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    	((RelativeLayout)convertView).addView(holder.leftView,0,lp);
				    	Logger.logDebug("getView - left cell replaced");
					}else{
			        	Logger.logDebug("getView - left cell recycled");
			        }

					//right cell update
			        if(((RelativeLayout)convertView).getChildCount() == 2 && holder.rightView == null )
			        {		
			        	((RelativeLayout)convertView).removeViewAt(1);
				    	// A row that had two cells but now holds one item drops its right child,
				    	// leaving only index 0.
				    	Logger.logDebug("getView - right cell removed");
			        }

			        // Otherwise the right cell either replaces a child of a different holder type
			        // at index 1, or is added when the recycled row had only a left cell.
			        if(holder.rightView!=null)
			        {
						if(((RelativeLayout)convertView).getChildCount() == 2)
				        {
							if(((RelativeLayout)convertView).getChildAt(1).getTag().getClass()!=holder.rightView.getTag().getClass())
							{
								((RelativeLayout)convertView).removeViewAt(1);
								RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
								lp.setMargins(0, gridSpacing, 0, 0);
								// Right alignment pins the second cell to the row's right edge, so
								// the space left between the two fixed-width cells forms the gap.
								lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								((RelativeLayout)convertView).addView(holder.rightView,1,lp);
								Logger.logDebug("getView - right cell replaced");
							}else{
								Logger.logDebug("getView - right cell recycled");
							}
				        }else{
				        	RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
					    	lp.setMargins(0, gridSpacing, 0, 0);
					    	lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					    	((RelativeLayout)convertView).addView(holder.rightView,1,lp);
					    	Logger.logDebug("getView - right cell added");
				        }
			        }

				} else {

					News2CellsHolder holder = new News2CellsHolder();

					holder.leftView = hasImageURL ? getGridItemView( left, imageURL, null ) : getGridItemNoImageView( left, null );
					holder.rightView = right > 0 ? ( hasImageURL2 ? getGridItemView( right, imageURL2, null ) : getGridItemNoImageView( right, null ) ) : null;

					// Each row is a RelativeLayout whose children keep a fixed index order (left
					// 0, center 1, right 2), which the recycle branch relies on when it compares
					// and replaces children by index.
					twoCellsView = new RelativeLayout( parent.getContext() );
					twoCellsView.setTag( holder );

					//left:
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( gridCellWidth, gridCellHeight );
					lp.setMargins( 0, gridSpacing, 0, 0);
					lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
					((RelativeLayout)twoCellsView).addView(holder.leftView,0,lp);
					Logger.logDebug("getView - left cell added");

			        //right:
			        if(holder.rightView!=null)
			        {
			        	lp = new RelativeLayout.LayoutParams( gridCellWidth, gridCellHeight );
				    	lp.setMargins(0, gridSpacing, 0, 0 );
				    	lp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				    	((RelativeLayout)twoCellsView).addView(holder.rightView,1,lp);
				    	Logger.logDebug("getView - right cell added");
			        }
			        // The new container becomes the row view returned to the list.
			        convertView = twoCellsView;
				}
			} else {

				imageURL = getItemGridCellImageURL( left );
				String imageURL2 = getItemGridCellImageURL( center );
				String imageURL3 = getItemGridCellImageURL( right );

				boolean hasImageURL = imageURL != null && imageURL.length() > 0;
				boolean hasImageURL2 = imageURL2 != null && imageURL2.length() > 0;
				boolean hasImageURL3 = imageURL3 != null && imageURL3.length() > 0;

				View threeCellsView;

				// Same reuse rule as the two-column branch, keyed on the three-cell holder type.
				if( convertView != null && ( convertView.getTag() instanceof News3CellsHolder ) ) {

					News3CellsHolder holder = (News3CellsHolder)convertView.getTag();

					holder.leftView = hasImageURL ? getGridItemView( left, imageURL, holder.leftView ) : getGridItemNoImageView( left, holder.leftView );
					holder.centerView = center > 0 ? ( hasImageURL2 ? getGridItemView( center, imageURL2, holder.centerView ) : getGridItemNoImageView( center, holder.centerView ) ) : null;
					// A right index of -1 fails the greater-than-zero test, so the slot becomes
					// null and the child-removal steps below drop its view.
					holder.rightView = right > 0 ? ( hasImageURL3 ? getGridItemView( right, imageURL3, holder.rightView ) : getGridItemNoImageView( right, holder.rightView ) ) : null;

					convertView.setTag( holder );

					//left cell update
					if(((RelativeLayout)convertView).getChildAt(0).getTag().getClass()!=holder.leftView.getTag().getClass())
					{
						((RelativeLayout)convertView).removeViewAt(0);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
				    	lp.setMargins(0, gridSpacing, 0, 0);
				    	lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				    	((RelativeLayout)convertView).addView(holder.leftView,0,lp);
				    	Logger.logDebug("getView - left cell replaced");
					}else{
			        	Logger.logDebug("getView - left cell recycled");
			        }

			        //right cell update
			        if(((RelativeLayout)convertView).getChildCount() == 3 && holder.rightView == null )
			        {		
			        	((RelativeLayout)convertView).removeViewAt(2);
				    	Logger.logDebug("getView - right cell removed");
			        }

			        //center cell update
			        if(((RelativeLayout)convertView).getChildCount() == 2 && holder.centerView == null )
			        {		
			        	((RelativeLayout)convertView).removeViewAt(1);
				    	// Removal runs right first, then center. A row whose three children now
				    	// cover only a left item loses index 2 first and then index 1 here, and
				    	// index 1 stays valid because the higher index went first.
				    	Logger.logDebug("getView - center cell removed");
			        }

			        if(holder.centerView!=null)
			        {
			        	// A count of at least 2 means index 1 already holds a center cell to
			        	// compare; with only a left child, the center is added at index 1.
			        	if(((RelativeLayout)convertView).getChildCount() >= 2)
				        {
			        		if(((RelativeLayout)convertView).getChildAt(1).getTag().getClass()!=holder.centerView.getTag().getClass())
							{
				        		 ((RelativeLayout)convertView).removeViewAt(1);
								 RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
					    		 lp.setMargins(0, gridSpacing, 0, 0);
					    		 // The center cell is horizontally centered between the
					    		 // left-aligned and right-aligned cells.
					    		 lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
					    		 ((RelativeLayout)convertView).addView(holder.centerView,1,lp);
					    		 Logger.logDebug("getView - center cell replaced");
							}else{
								 Logger.logDebug("getView - center cell recycled");
							}
				    	}else{
				    		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
				    		lp.setMargins(0, gridSpacing, 0, 0);
				    		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    		((RelativeLayout)convertView).addView(holder.centerView,1,lp);
				    		Logger.logDebug("getView - center cell added");
				    	}
			        }

			        if(holder.rightView!=null)
			        {
			        	// The right cell sits at index 2 only when the center is present, because
			        	// center (pos + 1) is never empty while right (pos + 2) is filled.
			        	if(((RelativeLayout)convertView).getChildCount() == 3)
				        {
			        		if(((RelativeLayout)convertView).getChildAt(2).getTag().getClass()!=holder.rightView.getTag().getClass())
							{
				        		 ((RelativeLayout)convertView).removeViewAt(2);
								 RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
					    		 lp.setMargins(0, gridSpacing, 0, 0);
					    		 lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					    		 ((RelativeLayout)convertView).addView(holder.rightView,2,lp);
					    		 Logger.logDebug("getView - right cell replaced");
							}else{
								 Logger.logDebug("getView - right cell recycled");
							}
				    	}else{
				    		RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
				    		lp.setMargins(0, gridSpacing, 0, 0);
				    		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    		((RelativeLayout)convertView).addView(holder.rightView,2,lp);
				    		Logger.logDebug("getView - right cell added");
				    	}
			        }

				} else {

					News3CellsHolder holder = new News3CellsHolder();

					holder.leftView = hasImageURL ? getGridItemView( left, imageURL, null ) : getGridItemNoImageView( left, null );
					holder.centerView = center > 0 ? ( hasImageURL2 ? getGridItemView( center, imageURL2, null ) : getGridItemNoImageView( center, null ) ) : null;
					holder.rightView = right > 0 ? ( hasImageURL3 ? getGridItemView( right, imageURL3, null ) : getGridItemNoImageView( right, null ) ) : null;

					threeCellsView = new RelativeLayout( parent.getContext() );
					threeCellsView.setTag( holder );

					//left
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( gridCellWidth, gridCellHeight );
					lp.setMargins( 0, gridSpacing, 0, 0);
					lp.addRule( RelativeLayout.ALIGN_PARENT_LEFT );
					((RelativeLayout)threeCellsView).addView(holder.leftView,0,lp);
					Logger.logDebug("getView - left cell added");

					//center
					if(holder.centerView!=null)
					{
						lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
						lp.setMargins(0, gridSpacing, 0, 0);
						// Center placement matches the recycle branch, so built and rebuilt rows
						// look alike.
						lp.addRule( RelativeLayout.CENTER_HORIZONTAL );
						((RelativeLayout)threeCellsView).addView(holder.centerView,1,lp);
						Logger.logDebug("getView - center cell added");
					}

					//right
					if(holder.rightView!=null)
					{
						lp=new RelativeLayout.LayoutParams(gridCellWidth,gridCellHeight);
						lp.setMargins(0, gridSpacing, 0, 0);
						lp.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
						((RelativeLayout)threeCellsView).addView(holder.rightView,2,lp);
						Logger.logDebug("getView - right cell added");
					}

					convertView = threeCellsView;
				}
			}

			// Returns the recycled or newly built container; the feature row returned earlier.
			return convertView;
		}

		private View getGridItemFeatureView( final int position, View convertView ) {
			ContentItem ci = contentItems.get( position );

			NewsViewFeatureHolder holder;

			if( convertView != null && convertView.getTag() instanceof NewsViewFeatureHolder ) {
				holder = (NewsViewFeatureHolder)convertView.getTag();
			} else {
				// Inflated without a parent, so the list layout params are set explicitly below.
				convertView = getActivity().getLayoutInflater().inflate( R.layout.news_row_feature_img, null );
				holder = new NewsViewFeatureHolder();
				holder.textNews = (StaticTextView)convertView.findViewById( R.id.textNews );
				holder.textNewsDate = (TextView)convertView.findViewById( R.id.textNewsDate );
				holder.imgIcon = (ImageView)convertView.findViewById( R.id.imgIcon );
				holder.imgVideoOverlay = (ImageView)convertView.findViewById( R.id.imgVideoOverlay );

				convertView.setTag( holder );
			}

			// The row spans the list width and is featureThumbHeight tall, the 16:9 height that
			// calcFeatureThumb derives from the display width.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, featureThumbHeight );
			convertView.setLayoutParams( param );

			holder.textNews.setText( ci.getTitle() );
			holder.textNewsDate.setText( ci.getPubDate().toLocaleString() );
			holder.imgVideoOverlay.setVisibility( isVideo( ci ) ? View.VISIBLE : View.GONE );

			String imgURL = null;
			MediaItem mainMediaItem = VerveUtils.getMediaItemWithThumbUrl( ci );
			if( mainMediaItem != null ) {
				// Taller-than-wide images are requested by height only, uncropped, and fitted
				// inside the view; others are cropped to the full feature size and fill it.
				if( mainMediaItem.getHeight() > mainMediaItem.getWidth() ) {
					imgURL = VerveUtils.getThumbUrl( mainMediaItem, 0, featureThumbHeight, false );
					holder.imgIcon.setScaleType( ImageView.ScaleType.FIT_CENTER );
				} else {
					imgURL = VerveUtils.getThumbUrl( mainMediaItem, featureThumbWidth, featureThumbHeight, true );
					holder.imgIcon.setScaleType( ImageView.ScaleType.CENTER_CROP );
				}
			}
			// The image is cleared and reloaded only when the view has no drawable, no cached URL,
			// or a different URL, so rebinding the same item keeps the loaded image.
			if( ( holder.imgIcon.getDrawable() == null || holder.imgURL == null || !( holder.imgURL.equals( imgURL ) ) ) ) {
				holder.imgIcon.setImageDrawable( null );
				holder.imgURL = imgURL;
				if( imgURL != null && imgURL.length() != 0 ) {
					ImageLoader.getInstance().setImage( holder.imgIcon, imgURL );
				}
			}
			// The listener captures the item index given at bind time, which onNewsItemClick uses
			// to index contentItems.
			convertView.setOnClickListener( new View.OnClickListener() {

				public void onClick( View view ) {
					onNewsItemClick( position );
				}
			} );

			// Long-press removal is offered only in the saved news and saved videos lists.
			if( isSavedNews || isSavedVideos ) {
				convertView.setOnLongClickListener( new View.OnLongClickListener() {
					public boolean onLongClick( View view ) {
						onDeleteNewsItem( position );
						return true;
					}
				} );
			}
			return convertView;
		}

		private View getGridItemView( final int position, String imageURL, View convertView ) {
			ContentItem ci = contentItems.get( position );

			NewsViewCellHolder holder;

			if( convertView != null && convertView.getTag() instanceof NewsViewCellHolder ) {
				holder = (NewsViewCellHolder)convertView.getTag();
			} else {
				convertView = getActivity().getLayoutInflater().inflate( R.layout.news_cell_photo_centric, null );
				holder = new NewsViewCellHolder();
				holder.textNews = (StaticTextView)convertView.findViewById( R.id.textNews );
				holder.textNewsDate = (TextView)convertView.findViewById( R.id.textNewsDate );
				holder.imgIcon = (ImageView)convertView.findViewById( R.id.imgIcon );
				holder.imgVideoOverlay = (ImageView)convertView.findViewById( R.id.imgVideoOverlay );

				convertView.setTag( holder );
			}

			// The search-more sentinel shows a search prompt instead of a title and date.
			if( SEARCH_MORE_ITEM_EXTERNAL_ID.equals( ci.getExternalId() ) ) {
				holder.textNews.setText( getResources().getString( R.string.search ) );
				holder.textNewsDate.setText( R.string.continue_searching_online_ );
			} else {
				holder.textNews.setText( ci.getTitle() );
				holder.textNewsDate.setText( ci.getPubDate().toLocaleString() );
			}

			// The image view is resized to the computed cell size on every bind, so its size
			// follows gridCellWidth and gridCellHeight rather than the layout file.
			ViewGroup.LayoutParams params = holder.imgIcon.getLayoutParams();
			params.width = gridCellWidth;
			params.height = gridCellHeight;
			holder.imgIcon.setLayoutParams( params );

			holder.imgVideoOverlay.setVisibility( isVideo( ci ) ? View.VISIBLE : View.GONE );

			// Clearing the drawable first keeps a recycled cell from showing the previous item's
			// picture until the loader sets the new one.
			holder.imgIcon.setImageDrawable( null );
			if( imageURL != null && imageURL.length() != 0 ) {
				ImageLoader.getInstance().setImage( holder.imgIcon, imageURL );
			}

			// Minimum size keeps the cell at grid size inside the RelativeLayout row.
			convertView.setMinimumWidth( gridCellWidth );
			convertView.setMinimumHeight( gridCellHeight );
			convertView.setOnClickListener( new View.OnClickListener() {

				public void onClick( View view ) {
					onNewsItemClick( position );
				}
			} );

			if( isSavedNews || isSavedVideos ) {
				convertView.setOnLongClickListener( new View.OnLongClickListener() {
					public boolean onLongClick( View view ) {
						onDeleteNewsItem( position );
						return true;
					}
				} );
			}
			return convertView;
		}

		private View getGridItemNoImageView( final int position, View convertView ) {
			ContentItem ci = contentItems.get( position );

			NewsViewCellNoImageHolder holder;

			if( convertView != null && convertView.getTag() instanceof NewsViewCellNoImageHolder ) {
				holder = (NewsViewCellNoImageHolder)convertView.getTag();
			} else {
				convertView = getActivity().getLayoutInflater().inflate( R.layout.news_cell_no_photo, null );
				holder = new NewsViewCellNoImageHolder();
				holder.textNewsDate = (TextView)convertView.findViewById( R.id.textNewsDate );
				holder.textNewsTitle = (StaticTextView)convertView.findViewById( R.id.textNewsTitle );
				holder.textNews = (StaticTextView)convertView.findViewById( R.id.textNews );

				convertView.setTag( holder );
			}

			// The sentinel has no date, so the date line is emptied and the title and body carry
			// the search prompt.
			if( SEARCH_MORE_ITEM_EXTERNAL_ID.equals( ci.getExternalId() ) ) {
				holder.textNewsDate.setText( "" );
				holder.textNewsTitle.setText( getResources().getString( R.string.search ) );
				holder.textNews.setText( getResources().getString( R.string.continue_searching_online_ ) );
			} else {
				// Text-only cells show the body text, since they have no picture to fill the
				// space.
				holder.textNewsDate.setText( ci.getPubDate().toLocaleString() );
				holder.textNewsTitle.setText( ci.getTitle() );
				holder.textNews.setText( ci.getPlainBody() );
			}

			convertView.setMinimumWidth( gridCellWidth );
			convertView.setMinimumHeight( gridCellHeight );
			convertView.setOnClickListener( new View.OnClickListener() {
				public void onClick( View view ) {
					onNewsItemClick( position );
				}
			} );

			if( isSavedNews || isSavedVideos ) {
				convertView.setOnLongClickListener( new View.OnLongClickListener() {
					public boolean onLongClick( View view ) {
						onDeleteNewsItem( position );
						return true;
					}
				} );
			}
			return convertView;
		}
	}

	private NewsAdapter newsAdapter;
	private PullToRefreshListView newsList;
	private DisplayBlock displayBlock;
	/**
	 * Items shown by the grid, indexed directly by cell positions. onContentRecieved replaces the
	 * whole list, onContentFailed empties it, and onDeleteNewsItem removes single entries.
	 */
	private List<ContentItem> contentItems;
	private boolean isSavedNews = false;
	private boolean isSavedVideos = false;
	private View progressContainer;
	private View listContainer;
	/**
	 * Time of the last data, compared with UPDATE_DATA_PERIOD in onNetworkStatusChanged;
	 * onContentFailed sets it to epoch 0 so the next online notification always refreshes.
	 */
	private Date lastUpdate;
	private static long UPDATE_DATA_PERIOD = 60000; // 1 min

	/**
	 * External id that marks the search-more item, checked in cell binding, in the feature test
	 * and in onNewsItemClick.
	 */
	private static final String SEARCH_MORE_ITEM_EXTERNAL_ID = "searchMore";

	/**
	 * Overwritten from the user preference in onVCreateView, where true is the default.
	 */
	private boolean enableFeatureLayout = true;
	private boolean isLandscape = false;
	/**
	 * Set by onVPause; onVResume uses it to tell a first resume (full load) from a return
	 * (conditional reload).
	 */
	private boolean isPaused = false;
	/**
	 * Set when a details screen is launched and cleared in onVResume; while it is set, further
	 * item clicks are ignored.
	 */
	private boolean isPausedForDetailsScreen = false;
	/**
	 * Starts true so that the first setContentShown(false) in refreshData actually swaps to the
	 * progress view.
	 */
	private boolean contentShown = true;

	private int featureThumbWidth;
	private int featureThumbHeight;

	/**
	 * Two in portrait, three in landscape, fixed at view creation by calcGridCell.
	 */
	private int gridNumOfColumns;
	private int gridCellWidth;
	private int gridCellHeight;
	private int gridSpacing;

	@Override
	public View onVCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

		// Later casts to NavigationActivity in the callbacks rely on this check.
		if( !( getActivity() instanceof NavigationActivity ) )
			throw new IllegalStateException( "This fragment is made for NavigationActivity only" );

		lastUpdate = new Date();
		displayBlock = ( (NavigationActivity)getActivity() ).getContentFragmentDisplayBlock();
		contentItems = new LinkedList<ContentItem>();

		// Saved-list mode comes from the display block type; it turns off the feature row and
		// turns on long-press delete.
		if( displayBlock.getType().contains( "savedNews" ) ) {
			isSavedNews = true;
		} else if( displayBlock.getType().contains( "savedVideos" ) ) {
			isSavedVideos = true;
		}

		ViewGroup view = (ViewGroup)inflater.inflate( R.layout.news_list_screen, null );

		// Orientation is read first because calcGridCell takes the column count from isLandscape.
		detectOrientation();
		calcFeatureThumb();
		calcGridCell();

		enableFeatureLayout = VerveApplication.getInstance().api_getUserPreferences().getBoolean( "enable_feature_layout", true );

		progressContainer = view.findViewById( R.id.progressContainer );
		listContainer = view.findViewById( R.id.listContainer );
		newsList = (PullToRefreshListView)view.findViewById( R.id.pull_to_refresh_listNews );
		newsList.setDividerHeight( 0 );

		newsList.setShowLastUpdatedText( true );

		// Pull-to-refresh passes true, so the list stays visible with its own indicator instead of
		// the progress view.
		newsList.setOnRefreshListener( new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshData( true );

				( (NavigationActivity)getActivity() ).refreshBreakingNewsBar();
			}
		} );

		TextView emptyList = (TextView)view.findViewById( R.id.listEmpty );
		newsList.setEmptyView( emptyList );

		// The adapter is created here but attached only when content arrives or fails.
		newsAdapter = new NewsAdapter();

		ImageLoader.getInstance().suspendOnScroll( newsList );
		return view;
	}

	private void setContentShown( boolean shown ) {
		if( contentShown != shown ) {
			contentShown = shown;

			// Each swap starts a fade animation and then sets visibility at once; the visibility
			// change is what actually hides or shows each container.
			if( shown ) {
				// fade out progress, fade in list
				progressContainer.startAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.fast_fade_out ) );
				progressContainer.setVisibility( View.GONE );
				listContainer.startAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.fast_fade_in ) );
				listContainer.setVisibility( View.VISIBLE );
			} else {
				// fade in progress, fade out list
				progressContainer.startAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.fast_fade_in ) );
				progressContainer.setVisibility( View.VISIBLE );
				listContainer.startAnimation( AnimationUtils.loadAnimation( getActivity(), R.anim.fast_fade_out ) );
				listContainer.setVisibility( View.GONE );
			}
		}
	}

	@Override
	public void onVResume() {
		super.onVResume();
		// On the first resume data always loads. After a pause, a saved list reloads only when the
		// application flag reports a change, and the flag is reset so the reload happens once.
		if( !isPaused ) {
			refreshData( false );
		} else {
			isPaused = false;
			// Returning from the details screen re-enables item clicks.
			isPausedForDetailsScreen = false;
			if( isSavedNews && VerveApplication.getInstance().isSavedNewsChange() ) {
				VerveApplication.getInstance().setSavedNewsChange( false );
				refreshData( false );
			} else if( isSavedVideos && VerveApplication.getInstance().isSavedVideosChange() ) {
				VerveApplication.getInstance().setSavedVideosChange( false );
				refreshData( false );
			}
		}
	}

	@Override
	public void onVPause() {
		super.onVPause();
		isPaused = true;
	}

	private void detectOrientation() {
		// Read once at creation; the layout sizes below depend on it.
		isLandscape = getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Integer division runs before the multiplication, so a 1080-pixel display gives (1080 / 16) *
	 * 9 = 67 * 9 = 603 rather than 607.5.
	 */
	@SuppressWarnings( "deprecation" )
	private void calcFeatureThumb() {
		// feature thumbnail size @ 16:9 aspect ratio
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();
		featureThumbWidth = displayWidth;
		featureThumbHeight = ( displayWidth / 16 ) * 9;
	}

	/**
	 * If 9 dip comes to 27 pixels on a 1080-pixel portrait display, the width is ceil((1080 - 27)
	 * / 2) = 527 and the height is (527 / 4) * 3 = 131 * 3 = 393. Spacing is subtracted once per
	 * gap between columns.
	 */
	@SuppressWarnings( "deprecation" )
	private void calcGridCell() {

		// grid cells @ 4:3 proportions
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int displayWidth = display.getWidth();

		gridNumOfColumns = isLandscape ? 3 : 2;
		gridSpacing = VerveUtils.pixFromDip( 9, getActivity() );
		gridCellWidth = (int)( Math.ceil( (double)( displayWidth - ( ( gridNumOfColumns - 1 ) * gridSpacing ) ) / (double)gridNumOfColumns ) );
		gridCellHeight = ( gridCellWidth / 4 ) * 3;
	}

	/***
	 * Notification that content for display block failed to load.
	 */
	@Override
	public void onContentFailed( VerveError error ) {

		// Ignored when the fragment is no longer attached to an activity. Otherwise the error
		// dialog is shown and the list is emptied but still attached, so the pull indicator and
		// progress view finish and the empty view appears.
		if( getActivity() != null ) {
			VerveUtils.showDialog( getActivity().getString( R.string.error_title ), VerveUtils.getErrorString( error, getActivity() ), getActivity() );
			contentItems.clear();
			// Epoch 0 makes the next online notification see an age well over UPDATE_DATA_PERIOD.
			lastUpdate = new Date( 0 );
			newsList.setAdapter( newsAdapter );
			newsList.onRefreshComplete(); // Call onRefreshComplete when the list has been refreshed.
			setContentShown( true );
			refreshView();
		}
	}

	/**
	 * Notification that display block content recieved.
	 */
	@Override
	public void onContentRecieved( ContentResponse cr ) {

		// Skipped when detached, since everything below needs the activity.
		if( getActivity() != null ) {
			contentItems = cr.getItems();
			// Falls back to the current time when the response carries no update time.
			lastUpdate = cr.getLastUpdate() == null ? new Date() : cr.getLastUpdate();
			if( lastUpdate != null )
				Logger.logDebug( "Last update: " + lastUpdate.toString() );

			newsList.setAdapter( newsAdapter );
			newsList.onRefreshComplete(); // Call onRefreshComplete when the list has been refreshed.
			setContentShown( true );
			refreshView();

			// Reports a page view only after the content is shown.
			VerveApplication.getInstance().reportPageView( cr.getDisplayBlock(), null, ( (NavigationActivity)getActivity() ).isBreakingNewsBarDisplayed() );
		}
	}

	public void refreshView() {
		// Makes the list call getCount and getView again over the current contentItems.
		newsAdapter.notifyDataSetChanged();
	}

	public void refreshData( boolean pullToRefresh ) {
		// A pull-to-refresh already shows its own indicator, so only other refreshes swap in the
		// progress view.
		if( !pullToRefresh ) setContentShown( false );

		// Search blocks use the results already held by the application and go through
		// onContentRecieved synchronously; other blocks request content and get their result
		// through the listener callbacks.
		if( displayBlock.getType().contains( "search" ) ) {
			ContentResponse cr = new ContentResponse( displayBlock, VerveApplication.getInstance().getSearchContentItems(), null );
			onContentRecieved( cr );
		} else {
			ContentRequest contentRequest = new ContentRequest( displayBlock, 21, 0 );
			VerveApplication.getInstance().api_getContent( contentRequest, this );
		}
	}

	private void onNewsItemClick( final int position ) {

		if( SEARCH_MORE_ITEM_EXTERNAL_ID.equals( contentItems.get( position ).getExternalId() ) ) {
			( (NavigationActivity)getActivity() ).doOnlineSearch();
		} else {
			// Blocks a second details launch until onVResume clears the flag.
			if( isPausedForDetailsScreen ) {
				Logger.logDebug( "Ignored double click on item" );
			} else {
				isPausedForDetailsScreen = true;

				// The whole item list and the tapped index go to the details screen.
				Intent intent = DetailsActivity.createIntent( displayBlock, contentItems, position, getActivity() );
				getActivity().startActivity( intent );
			}
		}
	}

	private void onDeleteNewsItem( final int position ) {
		Logger.logDebug( "Delete saved item: " + String.valueOf( position ) );
		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
		// Title and message follow the list type, videos or stories.
		builder.setTitle( isSavedVideos ? R.string.saved_videos : R.string.saved_stories );
		builder.setMessage( isSavedVideos ? R.string.are_you_sure_you_want_to_remove_this_video : R.string.are_you_sure_you_want_to_remove_this_article );
		builder.setNegativeButton( R.string.cancel, null );
		builder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int whichButton ) {
				// On confirmation the item is unsaved through the API, then removed locally by its
				// bind-time index and the grid rebuilt.
				ContentItem item = contentItems.get( position );
				VerveApplication.getInstance().api_unsaveContent( item, isSavedVideos );

				contentItems.remove( position );
				refreshView();
			}
		} );
		builder.show();
	}

	private boolean isVideo( ContentItem ci ) {
		// An item counts as video when its first media item has a MIME type starting with
		// "video/"; an item with no media items is not a video.
		return ( ci.getMediaItems().size() > 0 ) && ci.getMediaItems().get( 0 ).getMediaType().startsWith( "video/" );
	}

	@Override
	public void onNetworkStatusChanged( boolean isOnline ) {
		// Only regular lists react: saved lists and search results are never reloaded on a network
		// change.
		if( isOnline && !isSavedNews && !isSavedVideos && !displayBlock.getType().contains( "search" ) ) {
			Date currentDate = new Date();
			long diffMilliSeconds = currentDate.getTime() - lastUpdate.getTime();
			// Reloads when at least 60000 ms have passed since lastUpdate. A visible list shows
			// the pull indicator and keeps its content; otherwise the progress view is shown.
			if( diffMilliSeconds >= UPDATE_DATA_PERIOD ) {
				if( newsList.getVisibility() == View.VISIBLE ) {
					newsList.setRefreshing();
					refreshData( true );
				} else {
					refreshData( false );
				}
				Logger.logDebug( "Network status changed - refresh data." );
			} else {
				Logger.logDebug( "Network status changed - content is up-to-date - no need to refresh data." );
			}
		}
	}
}
