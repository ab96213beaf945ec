/*
 * Static helpers for the app's screens: unit conversion, dialogs, icon and background lookup,
 * bitmap capture and scaling, thumbnail URLs, video media selection, date labels and theme choice.
 * Many lookups build a resource name at run time and resolve it with getIdentifier, falling back
 * to a fixed resource or null when the name does not resolve. One static progress dialog is shared
 * by the show, change and close methods. The thumbnail size and the theme resource are computed on
 * first use and then cached. Confirming the postal dialog stores the entered code, then may
 * refresh weather data behind that progress dialog, which the refresh callbacks close.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherData;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherDataListener;
import com.syranex.umassminutemen.android.v2.fragments.SettingsFragment;
import com.syranex.umassminutemen.android.v2.fragments.VerveFragment;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.VerveError;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class VerveUtils
{	
	/**
	 * The one progress dialog shared by showProgressDialog, changeProgressDialog and
	 * closeProgressDialog; null when none has been shown or after it is closed.
	 */
	private static ProgressDialog progressDialog;
	
	/**
	 * Zero means not yet computed; whichever thumbnail getter runs first fills both width and
	 * height together.
	 */
	private static int defThumbWidth = 0;
	private static int defThumbHeight = 0;
		
	//////////////////////////////////////////////////////////////////////////////
	// Conversion utils
	//////////////////////////////////////////////////////////////////////////////
	
	public static int pixFromDip(final int dip, Context context)
	{
		// applyDimension multiplies by the display density; for example 10 dip at density 1.5
		// gives 15.0, and the cast truncates to 15.
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}
	
	public static int dipFromPix(final int pix, Context context)
	{
		// Divides by the application's density, not by the passed context's; at density 1.5, 15 px
		// gives 10 and 16 px gives 10.67, truncated to 10.
		return (int)(pix / VerveApplication.getInstance().getResources().getDisplayMetrics().density);
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// General utils
	//////////////////////////////////////////////////////////////////////////////
	
	public static String getErrorString(VerveError error, Context context)
	{
		String errorString = null;
		
		// The error cause's id is used as a string resource name. A null cause, or an id that
		// names no string (getIdentifier returns 0), throws, and every exception falls back to
		// error_888.
		try
		{
			String errorId = error.getCause().getErrorId();
	    	errorString = context.getResources().getString(context.getResources().getIdentifier(errorId, "string", context.getPackageName())); 
		}
		catch (Exception localException)
		{
			errorString = context.getResources().getString(R.string.error_888);
		}
		
		return errorString;
	}
	
	public static boolean isYouTubeAppInstalled()
	{
		// Starts true, and only a NameNotFoundException for the package turns it false.
		boolean isInstalled = true;
		PackageManager pm = VerveApplication.getInstance().getPackageManager();
		
		try
		{
			pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	public static boolean detectTablet()
	{
		boolean isTablet = false;
		
		try
		{
			DisplayMetrics d = VerveApplication.getInstance().getResources().getDisplayMetrics();
			// Pixels divided by dots per inch give the physical size of each side in inches, and
			// the diagonal follows by Pythagoras.
			float width = d.widthPixels / d.xdpi;
			float height = d.heightPixels / d.ydpi;
			double diagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
			// Six inches or more counts as a tablet: 1080x1920 at 480 dpi is 2.25 by 4.0 in, about
			// 4.59 in, so a phone; 1600x2560 at 320 dpi is 5 by 8 in, about 9.43 in, so a tablet.
			if (diagonal >= 6.0) 
			{
				isTablet = true;
			}
		}
		catch (Exception e)
		{
			// On any failure the result stays false.
			Logger.logWarning("Failed to compute screen size", e);
		}
		
		return isTablet;
	}
	
	public static void showPostalDialog(String errorMess, final Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the dialog supplies its own container.
        View postal_dialog = inflater.inflate(R.layout.postal_dialog, null);
        
        // The error line is shown only when a message is given; otherwise it keeps its layout
        // visibility.
        if (errorMess != null)
        {
        	TextView txtError = (TextView) postal_dialog.findViewById(R.id.txtError);
        	txtError.setText(errorMess);
        	txtError.setVisibility(View.VISIBLE);
        }
        
        final EditText editPostal = (EditText) postal_dialog.findViewById(R.id.editPostal);
		// Prefills the field with the last stored postal code.
		editPostal.setText(SettingsManager.getInstance().getLastPostal());

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.manual_location);
		builder.setView(postal_dialog);
		builder.setCancelable(true);
		
		// Back or touch-outside cancelling and the Cancel button have the same effect: location
		// mode 1 and postal "0", with no weather refresh.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog) 
			{
				SettingsManager.getInstance().setLocationMode(1);
				SettingsManager.getInstance().setLastPostal("0");
			}
		});
		
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				SettingsManager.getInstance().setLocationMode(1);
				SettingsManager.getInstance().setLastPostal("0");
			}
		});
		
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String result = editPostal.getText().toString();
				// An empty entry is stored as "0", the same value Cancel stores, yet it still goes
				// on to the weather refresh.
				if (result.length() == 0) result = "0";
				SettingsManager.getInstance().setLocationMode(1);
				SettingsManager.getInstance().setLastPostal(result);
				
				updateWeatherDataAfterPostalDialog(context);
			}
		});		

		AlertDialog postalDialog = builder.create();
		
		// Known activity types receive the dialog so they can manage showing it; any other context
		// shows it directly.
		if (context instanceof VerveActivity)
		{
			((VerveActivity)context).showPostalDialog(postalDialog);
		}
		else if (context instanceof VerveFragmentActivity)
		{
			((VerveFragmentActivity)context).showPostalDialog(postalDialog);
		}
		else
		{
			postalDialog.show();
		}
	}
	
	private static void updateWeatherDataAfterPostalDialog(final Context context)
	{
		// Refreshes only with a non-null context, a weather block in the application and no
		// weather location set in settings; otherwise the postal code is stored and nothing is
		// refreshed.
		if (context != null && VerveApplication.getInstance().getAccuWeatherBlock() != null && SettingsManager.getInstance().getWeatherLocation() == null)
		{
			// An empty title means showProgressDialog sets no title.
			showProgressDialog(context.getString(R.string.refreshing_weather_), "", context);
			
			VerveApplication.getInstance().refreshWeatherData(true, context, new AccuWeatherDataListener()
			{
				@Override
				public void onWeatherDataRecieved(AccuWeatherData data)
				{
					// Each callback closes the shared progress dialog first, then stores the data,
					// or null on failure, so screens read the current result.
					closeProgressDialog();
					VerveApplication.getInstance().setWeatherData(data);
					
					// Only a NavigationActivity host gets its title refreshed and, if its content
					// is the settings screen, that screen's location title updated.
					if (context instanceof NavigationActivity)
					{
						((NavigationActivity)context).refreshTitle();
						VerveFragment fragment = ((NavigationActivity)context).getContentFragment();
						if (fragment instanceof SettingsFragment) ((SettingsFragment)fragment).setWeatherLocationTitle();
					}
				}
	
				@Override
				public void onWeatherDataFailed(Exception ex)
				{
					closeProgressDialog();
					VerveApplication.getInstance().setWeatherData(null);
	
					if (context instanceof NavigationActivity)
					{
						((NavigationActivity)context).refreshTitle();
						VerveFragment fragment = ((NavigationActivity)context).getContentFragment();
						if (fragment instanceof SettingsFragment) ((SettingsFragment)fragment).setWeatherLocationTitle();
					}
				}
			});
		}
	}
	
	/**
	 * The dialog has no buttons, so the user closes it with back or a touch outside.
	 */
	public static void showDialog(String title, String message, Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title);
		builder.setMessage(message);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public static void showDialogOK(String title, String message, Context context)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setTitle(title);
		builder.setMessage(message);
		// A null listener makes OK simply dismiss the dialog.
		builder.setPositiveButton(R.string.ok, null);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Handling ProgressDialog
	//////////////////////////////////////////////////////////////////////////////
	
	public static void showProgressDialog(String message, String title, Context context)
	{
		// Only a dialog still showing is dismissed; a hidden one is just replaced.
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		
		// title must not be null; an empty string leaves the dialog untitled.
		if (title.length() > 0) progressDialog.setTitle(title);
			
		// Not cancelable, so it stays until closeProgressDialog or another showProgressDialog
		// removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
		
	public static void changeProgressDialog(String message)
	{
		// Does nothing when no dialog exists.
		if (progressDialog != null) progressDialog.setMessage(message);
	}
		
	public static void closeProgressDialog()
	{
		// With no dialog, dismiss on null throws and the exception is swallowed, so calling close
		// twice does no harm.
		try
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
		catch (Exception e) {}
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Icons
	//////////////////////////////////////////////////////////////////////////////
		
	public static Drawable getNavDarkIcon(DisplayBlock displayBlock, Context context)
	{
		Drawable icon = null;
		
		try
		{
			// The icon style is lowercased and stripped of ".png": a style of "News.png" looks up
			// "nav_ic_dark_news". A null style or unknown name throws or yields nothing, leaving
			// icon null.
			String iconName = "nav_ic_dark_" + displayBlock.getIconStyle().toLowerCase().replace(".png", "");
			icon = context.getResources().getDrawable(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
		}
		catch (Exception e)
		{
		}
		
		if (icon == null)
		{
			// "EditorialSaved" must be tested before "Editorial", which it contains. Matches are
			// case-sensitive substrings, and a null or unmatched type gets the editorial icon.
			String type = displayBlock.getContentType();
			if (type == null) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_editorial);
			else if (type.contains("EditorialSaved")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_editorialsaved);
			else if (type.contains("Editorial")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_editorial);
			else if (type.contains("video")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_video);
			else if (type.contains("photo")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_photos);
			else if (type.contains("Grouping")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_grouping);
			else if (type.contains("Static")) icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_staticlink);
			else icon = context.getResources().getDrawable(R.drawable.nav_ic_dark_editorial);
		}
		
		return icon;
	}
		
	public static Drawable getNavLightIcon(DisplayBlock displayBlock, Context context)
	{
		Drawable icon = null;
		
		try
		{
			// Same lookup and content-type fallback as the dark variant, using the light
			// drawables.
			String iconName = "nav_ic_light_" + displayBlock.getIconStyle().toLowerCase().replace(".png", "");
			icon = context.getResources().getDrawable(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
		}
		catch (Exception e)
		{
		}
		
		if (icon == null)
		{
			String type = displayBlock.getContentType();
			if (type == null) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_editorial);
			else if (type.contains("EditorialSaved")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_editorialsaved);
			else if (type.contains("Editorial")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_editorial);
			else if (type.contains("video")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_video);
			else if (type.contains("photo")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_photos);
			else if (type.contains("Grouping")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_grouping);
			else if (type.contains("Static")) icon = context.getResources().getDrawable(R.drawable.nav_ic_light_staticlink);
			else icon = context.getResources().getDrawable(R.drawable.nav_ic_light_editorial);
		}
		
		return icon;
	}
	
	public static Drawable getWeatherSmallIcon(int icon, Context context)
	{
		Drawable drawable = null;
		
		try
		{
			// The code is appended as is, so 7 looks up "weather_ic_small_7"; an unknown name
			// leaves the result null.
			String iconName = "weather_ic_small_" + icon;
			drawable = context.getResources().getDrawable(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
			
			// When the primary color is light, the icon is tinted black; SRC_ATOP keeps the icon's
			// own alpha shape.
			if (!isColorDark(context.getResources().getColor(R.color.appv2_primary)))
			{
				drawable.setColorFilter(context.getResources().getColor(R.color.solid_black), PorterDuff.Mode.SRC_ATOP);
			}
		}
		catch (Exception e)
		{
		}
		
		return drawable;
	}
	
	public static Drawable getWeatherBigIcon(int icon, Context context)
	{
		Drawable drawable = null;
		
		try
		{
			String iconName = "weather_ic_big_" + icon;
			// Unlike the small icon, this one is never tinted; null when no drawable has that
			// name.
			drawable = context.getResources().getDrawable(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
		}
		catch (Exception e)
		{
		}
		
		return drawable;
	}
		
	public static Drawable getWeatherBG(int icon, boolean daytime, Context context)
	{
		Drawable drawable = null;
		
		// Each code group maps to one background of sun, snow, rain, wind, clouds or fog. Some
		// groups follow daytime, others are fixed to a day or night image, so 12 with daytime
		// false gives night rain while 13 gives day rain either way. Unlisted codes get the
		// daytime sun background.
		switch (icon)
		{
			case 30:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_sun : R.drawable.weather_nighttime_bg_sun);
				break;
			case 33:
			case 37:
				drawable = context.getResources().getDrawable(R.drawable.weather_nighttime_bg_sun);
				break;
			case 1:
			case 2:
			case 5:
				drawable = context.getResources().getDrawable(R.drawable.weather_daytime_bg_sun);
				break;
			case 43:
			case 44:
				drawable = context.getResources().getDrawable(R.drawable.weather_nighttime_bg_snow);
				break;
			case 20:
			case 21:
			case 23:
				drawable = context.getResources().getDrawable(R.drawable.weather_daytime_bg_snow);
				break;
			case 19:
			case 22:
			case 24:
			case 25:
			case 26:
			case 29:
			case 31:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_snow : R.drawable.weather_nighttime_bg_snow);
				break;
			case 39:
			case 40:
			case 41:
			case 42:
				drawable = context.getResources().getDrawable(R.drawable.weather_nighttime_bg_rain);
				break;
			case 13:
			case 14:
			case 16:
			case 17:
				drawable = context.getResources().getDrawable(R.drawable.weather_daytime_bg_rain);
				break;
			case 12:
			case 15:
			case 18:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_rain : R.drawable.weather_nighttime_bg_rain);
				break;
			case 32:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_wind : R.drawable.weather_nighttime_bg_wind);
				break;
			case 7:
			case 8:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_clouds : R.drawable.weather_nighttime_bg_clouds);
				break;
			case 34:
			case 35:
			case 36:
			case 38:
				drawable = context.getResources().getDrawable(R.drawable.weather_nighttime_bg_clouds);
				break;
			case 11:
				drawable = context.getResources().getDrawable(daytime ? R.drawable.weather_daytime_bg_fog : R.drawable.weather_nighttime_bg_fog);
				break;
			case 3:
			case 4:
			case 6:
				drawable = context.getResources().getDrawable(R.drawable.weather_daytime_bg_clouds);
				break;
			default:
				drawable = context.getResources().getDrawable(R.drawable.weather_daytime_bg_sun);
				break;
		}
		
		return drawable;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Bitmaps
	//////////////////////////////////////////////////////////////////////////////
	
	public static Bitmap grab(View v)
    {
    	// The view must already be laid out; a zero width or height makes createBitmap throw.
    	int w = v.getWidth();
		int h = v.getHeight();
    	Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    	Canvas c = new Canvas(b);
    	// Draws the view at its current size into a new ARGB_8888 bitmap.
    	v.draw(c);
    	return b;
    }
    
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) 
    {
    	int width = bm.getWidth();
    	int height = bm.getHeight();
    	// Width and height scale separately, so aspect ratio is not kept: 200x100 to 100x100 gives
    	// factors 0.5 and 1.0.
    	float scaleWidth = ((float) newWidth) / width;
    	float scaleHeight = ((float) newHeight) / height;
    	Matrix matrix = new Matrix();
    	matrix.postScale(scaleWidth, scaleHeight);
    	// The false flag turns off filtering while scaling.
    	return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }
    
    //////////////////////////////////////////////////////////////////////////////
 	// Other
 	//////////////////////////////////////////////////////////////////////////////
    
    public static void hideView(View view)
    {
        // INVISIBLE keeps the view's layout space, unlike GONE; a null view is ignored.
        if (view != null) view.setVisibility(View.INVISIBLE);
    }
    
    public static void showView(View view)
    {
        if (view != null) view.setVisibility(View.VISIBLE);
    }
	
    public static boolean useWideScreenThumbnails()
    {
    	// Read from boolean resources, so configuration-specific resource folders can give
    	// different values.
    	return VerveApplication.getInstance().getResources().getBoolean(R.bool.thumbnails_16_9);
    }
    
    public static boolean useRightPositionForThumbnails()
    {
    	return VerveApplication.getInstance().getResources().getBoolean(R.bool.thumbnails_position_right);
    }
    
    public static int getThumbDefWidth()
    {
    	// The height is 80 dp in pixels, and the width is 16:9 or 4:3 of it, multiplied before
    	// dividing. At density 2.0 the height is 160 and the width 2560/9 = 284 or 640/3 = 213.
    	if (defThumbWidth == 0)
    	{
    		defThumbHeight = (int)(80.0F * VerveApplication.getInstance().getResources().getDisplayMetrics().density);
    		defThumbWidth = (useWideScreenThumbnails() ? defThumbHeight * 16 / 9 : defThumbHeight * 4 / 3);
    	}
    	
    	return defThumbWidth;
    }
    
    public static int getThumbDefHeight()
    {
    	if (defThumbHeight == 0)
    	{
    		// Fills both fields exactly as getThumbDefWidth does, so either getter may run first.
    		defThumbHeight = (int)(80.0F * VerveApplication.getInstance().getResources().getDisplayMetrics().density);
    		defThumbWidth = (useWideScreenThumbnails() ? defThumbHeight * 16 / 9 : defThumbHeight * 4 / 3);
    	}
    	
    	return defThumbHeight;
    }
    
    public static String getThumbUrl(MediaItem item)
    {
    	return getThumbUrl(item, getThumbDefWidth(), getThumbDefHeight(), true);
    }
    
    public static String getThumbUrl(MediaItem item, int width, int height, boolean crop)
    {
    	// A media item without a thumbnail falls back to its full URL only when its type starts
    	// with "image/".
    	String url = item.getThumbUrl();
		
		if (url == null && item.getMediaType().startsWith("image/"))
		{
			// if there's no thumb, use image url
			url = item.getUrl();
		}
		
		if (url != null)
		{
			// Each parameter is added only when positive or requested, and the separator depends
			// on whether a "?" is already present: "a.jpg" with 120, 90 and crop becomes
			// "a.jpg?width=120&height=90&crop=true".
			if (width > 0)
			{
				url += (url.contains("?") ? "&" : "?");
				url += "width=" + width;
			}
			
			if (height > 0)
			{
				url += (url.contains("?") ? "&" : "?");
				url += "height=" + height;
			}
			
			if (crop)
			{
				url += (url.contains("?") ? "&" : "?");
				url += "crop=true";
			}
		}
		else
		{
			// Callers get an empty string, not null, when there is no usable URL.
			url = "";
		}
		
		return url;
    }
    
    public static MediaItem getMediaItemWithThumbUrl(ContentItem item)
    {
    	MediaItem mediaItem = null;
    	
    	List<MediaItem> mediaItems = item.getMediaItems();
		// Uses the same thumbnail-or-image rule as getThumbUrl; the first match in list order
		// wins, and an empty list or no match gives null.
		for (MediaItem item_ : mediaItems)
		{
			String url = item_.getThumbUrl();
			if (url == null && item_.getMediaType().startsWith("image/"))
			{
				// if there's no thumb, use image url
				url = item_.getUrl();
			}
			
			if (url != null)
			{
				mediaItem = item_;
				break;
			}
		}
    	
		return mediaItem;
    }
	
	/**<p name="desc">Checks if the content item contains video item and returns first found one.<br>
	 * @return item with mp4 video. If there isn't item with mp4 video, item with 3gpp video is returned. If there isn't supported video, null is returned.
	 **/
	public static MediaItem getVideoMediaItem(ContentItem item)
	{
		MediaItem mediaItem = null;
		List<MediaItem> mediaItems = item.getMediaItems();
		
		// First pass looks for mp4 in every item, checking each item before its group items; an
		// mp4 anywhere wins over a 3gpp that comes earlier. A candidate's URL must contain "http".
		for (MediaItem item_ : mediaItems)
		{
			if (item_.getMediaType().startsWith("video/mp4") && item_.getUrl().contains("http"))
			{
				Logger.logDebug("getVideoMediaItem - mp4 video found");
				mediaItem = item_;
				break;
			}
			else
			{
				List<MediaItem> groupItems = item_.getGroupItems();
				for (MediaItem gItem : groupItems)
				{
					if (gItem.getMediaType().startsWith("video/mp4") && gItem.getUrl().contains("http"))
					{
						Logger.logDebug("getVideoMediaItem - mp4 video found");
						mediaItem = gItem;
						break;
					}
				}
				// The inner break leaves only the group loop, so this check ends the outer loop
				// once a match is found.
				if (mediaItem != null) break;
			}
		}
		
		// The 3gpp pass runs only when no mp4 was found, with the same item-then-group order.
		if (mediaItem == null)
		{
			for (MediaItem item_ : mediaItems)
			{
				if (item_.getMediaType().startsWith("video/3gpp") && item_.getUrl().contains("http"))
				{
					Logger.logDebug("getVideoMediaItem - 3gpp video found");
					mediaItem = item_;
					break;
				}
				else
				{
					List<MediaItem> groupItems = item_.getGroupItems();
					for (MediaItem gItem : groupItems)
					{
						if (gItem.getMediaType().startsWith("video/3gpp") && gItem.getUrl().contains("http"))
						{
							Logger.logDebug("getVideoMediaItem - 3gpp video found");
							mediaItem = gItem;
							break;
						}
					}
					if (mediaItem != null) break;
				}
			}
		}
		
		if (mediaItem == null) Logger.logDebug("getVideoMediaItem - no supported video found");
			
		return mediaItem;
	}
	
	/**<p name="desc">Checks if the item or its group items contain video and returns first found one.<br>
	 * @return item with mp4 video, otherwise item with 3gpp video, otherwise null.
	 **/
	public static MediaItem getVideoMediaItem(MediaItem item)
	{
		MediaItem mediaItem = null;
		// Group items are iterated in both passes, so getGroupItems must not return null.
		List<MediaItem> groupItems = item.getGroupItems();
		
		// Current item, then its group items
		if (item.getMediaType().startsWith("video/mp4") && item.getUrl().contains("http"))
		{
			Logger.logDebug("getVideoMediaItem - mp4 video found");
			mediaItem = item;
		}
		else
		{
			for (MediaItem gItem : groupItems)
			{
				if (gItem.getMediaType().startsWith("video/mp4") && gItem.getUrl().contains("http"))
				{
					Logger.logDebug("getVideoMediaItem - mp4 video found");
					mediaItem = gItem;
					break;
				}
			}
		}
		
		// Fall back to 3gpp
		if (mediaItem == null)
		{
			// The 3gpp fallback checks the item itself before its group items, just as the mp4
			// pass did.
			if (item.getMediaType().startsWith("video/3gpp") && item.getUrl().contains("http"))
			{
				Logger.logDebug("getVideoMediaItem - 3gpp video found");
				mediaItem = item;
			}
			else
			{
				for (MediaItem gItem : groupItems)
				{
					if (gItem.getMediaType().startsWith("video/3gpp") && gItem.getUrl().contains("http"))
					{
						Logger.logDebug("getVideoMediaItem - 3gpp video found");
						mediaItem = gItem;
						break;
					}
				}
			}
		}
		
		if (mediaItem == null) Logger.logDebug("getVideoMediaItem - no supported video found");
		
		return mediaItem;
	}
	
	public static Uri decodeVideoUrl(String url)
	{
		// HTML entities such as "&amp;" in the URL are decoded before parsing.
		return Uri.parse(Html.fromHtml(url).toString());
	}
	
	private static DateFormat getLocalShortTimeFormat(Context context)
	{
		// Follows the device's locale and its 12 or 24 hour setting.
		return android.text.format.DateFormat.getTimeFormat(context);
	}
	
	private static DateFormat getLocalShortDateFormat(Context context)
	{
		return android.text.format.DateFormat.getDateFormat(context);
	}
	
	/**
	<p name="desc">Returns description of datetime:<br>
	- Today 08:25<br>
	- Yesterday 21:05<br>
	- 1/12/2011
	*/
	public static String formatCreatedDateTimeString(Context context, java.util.Date d)
	{
		// The leading space separates the time from the "today" or "yesterday" label put before
		// it.
		String timeString = " " + getLocalShortTimeFormat(context).format(d);
		
		Date today = new Date();
		// The deprecated setters work in local time; milliseconds are not cleared, which the
		// division by 1000 below removes.
		today.setHours(0);
		today.setMinutes(0);
		today.setSeconds(0);
		Date createdDate = new Date(d.getTime());
		createdDate.setHours(0);
		createdDate.setMinutes(0);
		createdDate.setSeconds(0);
		// Both dates are set to midnight and cut to whole seconds, so the difference rounds to
		// whole days, even across 23 or 25 hour days. For example, created yesterday gives -86400 s / 86400 = -1.
		long difference = Math.round((createdDate.getTime() / 1000 - today.getTime() / 1000) / 86400.0);
		
		String result;
		// Only -1 and 0 get a label with time; tomorrow, two days ago or any other day gives just
		// the short date.
		switch ((int)difference)
		{
			case -1: result = context.getResources().getString(R.string.yesterday) + timeString; break;
			case 0: result = context.getResources().getString(R.string.today) + timeString; break;
			default: result = getLocalShortDateFormat(context).format(d); break;
		}
		
		return result;
	}
	
	public static String join(String[] input)
	{
		return join(input, ",");
	}
	
	public static String join (String[] input, String delimiter)
	{
	    String output = "";
	    // A null or empty array gives an empty string.
	    if(input == null || input.length == 0) return output;

	    StringBuilder sb = new StringBuilder();
	    for(int i = 0; i < input.length; ++i)
	    {
	        // The delimiter goes only between elements: {"a","b","c"} gives "a,b,c"; a null
	        // element is appended as "null".
	        if(i > 0) sb.append(delimiter);
	        sb.append(input[i]);
	    }
	    return sb.toString();
	}
	
	public static String readAsset(String name)
	{
		String str = null;
		AssetManager assetManager = VerveApplication.getInstance().getAssets();
		try
		{
			// Reads the asset with a single read sized by available() and decodes it with the
			// platform default charset; a missing asset or IOException gives null.
			InputStream is = assetManager.open(name);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			str = new String(buffer);
		}
		catch (IOException e)
		{
		}
		
		return str;
	}
	
	/**
	 * Minus one means not yet computed, since resource ids are positive; once set, the theme is
	 * kept for the life of the process.
	 */
	private static int appThemeRes = -1;
		
	public static int getAppThemeRes()
	{
		if (appThemeRes < 0)
		{
			boolean primaryIsDark = isColorDark(VerveApplication.getInstance().getResources().getColor(R.color.appv2_primary));
			boolean secondaryIsDark = isColorDark(VerveApplication.getInstance().getResources().getColor(R.color.appv2_secondary));
			
			// Each of the four dark/light combinations of primary and secondary colors picks its
			// own theme.
			if (primaryIsDark && secondaryIsDark) appThemeRes = R.style.AppTheme_Dark;
			else if (primaryIsDark && !secondaryIsDark) appThemeRes = R.style.AppTheme_Dark_Light;
			else if (!primaryIsDark && secondaryIsDark) appThemeRes = R.style.AppTheme_Light_Dark;
			else appThemeRes = R.style.AppTheme_Light;
		}
		
		return appThemeRes;
	}
	
	public static boolean isColorDark(int color)
	{
		// Perceived brightness is sqrt(0.241 r² + 0.691 g² + 0.068 b²), and below 130 is dark;
		// alpha is ignored. White gives 255, light; pure green about 212, light; pure blue about
		// 66.5, dark.
		if (Math.sqrt(Color.red(color) * Color.red(color) * 0.241 +
	    	Color.green(color) * Color.green(color) * 0.691 +
	    	Color.blue(color) * Color.blue(color) * 0.068) < 130) return true;
		return false;
	}
}
