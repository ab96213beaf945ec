/*
 * Acts as the process-wide application object: it builds the content API client, loads
 * configuration, restores the last location and attempts push take-off in onCreate, then serves as
 * the shared store that other screens reach through getInstance(). Content, search and lookup
 * calls pass through wrappers that first register with the API when needed and then run the
 * request from the registration callback. When the content hierarchy arrives, setHierarchy appends
 * local menu blocks, builds a filtered menu copy, collects the breaking blocks and the weather
 * block path, and then configures splash and interstitial ads from user preferences. Activities
 * report foreground and background transitions, which switch location listening on and off and may
 * launch a splash ad, while analytics reports fan out to every configured pageview handler.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.comscore.analytics.comScore;
import com.syranex.umassminutemen.android.Configuration;
import com.syranex.umassminutemen.android.IntentReceiver;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.AdUtil;
import com.syranex.umassminutemen.android.common.BreakingContentListener;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.common.YuMeAdUtil;
import com.syranex.umassminutemen.android.managers.PageviewHandler;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherData;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherDataListener;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherLoader;
import com.syranex.umassminutemen.android.v2.fragments.VerveFragment;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.CoreReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.UrbanAirshipProvider;
import com.urbanairship.analytics.EventService;
import com.urbanairship.push.GCMPushReceiver;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushService;
import com.garrotor.advert.InterstitialAd;
import com.garrotor.advert.InterstitialAdListener;
import com.garrotor.advert.VerveAdApi;
import com.garrotor.capi.ApiInfo;
import com.garrotor.capi.CapiStatusListener;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.ContentListener;
import com.garrotor.capi.ContentLookupListener;
import com.garrotor.capi.ContentLookupRequest;
import com.garrotor.capi.ContentRequest;
import com.garrotor.capi.ContentResponse;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.HierarchyListener;
import com.garrotor.capi.IsMediaSavedListener;
import com.garrotor.capi.Locale;
import com.garrotor.capi.LocaleListener;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.MediaListener;
import com.garrotor.capi.PartnerModules;
import com.garrotor.capi.RegistrationListener;
import com.garrotor.capi.SearchListener;
import com.garrotor.capi.SearchRequest;
import com.garrotor.capi.UserPreferences;
import com.garrotor.capi.Verve;
import com.garrotor.capi.VerveError;
import com.garrotor.capi.VerveImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class VerveApplication extends Application {

	/**
	 * 60,000 ms; getBreakingContent returns the cached list unchanged while its last update is
	 * younger than this.
	 */
	private static final long REFRESH_BREAKING_NEWS_PERIOD = 60 * 1000; // 1 minute	
	/**
	 * 1,800,000 ms; refreshWeatherData returns cached data younger than this unless a refresh is
	 * forced.
	 */
	private static long REFRESH_WEATHER_DATA_PERIOD = 30 * 60 * 1000; // 30 minutes
	
	/**
	 * Assigned at the start of onCreate and read through getInstance(), so code without a Context
	 * can reach the application; it is null until onCreate runs.
	 */
	private static VerveApplication instance;
	
	
		
	/**
	 * Created once in onCreate; every api_ wrapper, the ad setup and the location code delegate to
	 * this client.
	 */
	private Verve api;
	private Configuration configuration;
	/**
	 * Filled by initPageviewHandlers from the configuration; each report method forwards to every
	 * handler in the order they were added.
	 */
	private List<PageviewHandler> pageviewHandlers = new ArrayList<PageviewHandler>(1);	
	/**
	 * Set only by setHierarchy and cleared by clearVerveContetHierarchy; null means the hierarchy
	 * still has to be fetched.
	 */
	private DisplayBlock hierarchy;	 //hierarchy including additional blocks - settings, saved stories etc.
	/**
	 * getMenuHierarchy throws while this is null; ad requests also use it as their targeting tree.
	 */
	private DisplayBlock menuHierarchy; //cleaned-up hierarchy used for the menu
	/**
	 * Breaking blocks of type contentModule found anywhere in the hierarchy; getBreakingContent
	 * issues one content request per entry.
	 */
	private List<DisplayBlock> breakingDisplayBlocks;
	/**
	 * Result of the last completed batch, one entry per breaking block, added in the order the
	 * callbacks arrived.
	 */
	private List<BreakingContent> breakingContent;
	/**
	 * Epoch milliseconds of the last completed batch; 0 makes the next getBreakingContent call
	 * reload.
	 */
	private long breakingContentLastUpdate = 0;
	/**
	 * True while a batch is outstanding; callers arriving then get the previous list (or an empty
	 * one) instead of starting more requests.
	 */
	private boolean breakingContentLoading = false;
	
	private Locale reregisterLocale; // locale we wanted to register when we realized user not register anymore.
	
	//cache for accuweather
	private DisplayBlock accuWeatherBlock;
	/**
	 * Ancestors of the weather block, root first and direct parent last, built by
	 * findAccuWeatherBlock.
	 */
	private Stack<DisplayBlock> accuWeatherParentBlockStack; //stack for walking back the hierarchy to the top
	
	/**
	 * Not set by refreshWeatherData itself; it is filled through setWeatherData and compared
	 * against REFRESH_WEATHER_DATA_PERIOD using its last-update time.
	 */
	private AccuWeatherData accuWeatherData = null;
		
	//cache
	private DisplayBlock searchDisplayBlock;
	/**
	 * Search, details and media lists handed from one screen to another through the setters below;
	 * all are dropped by clearCachedDataAndBlocks.
	 */
	private List<ContentItem> searchContentItems;
	private DisplayBlock detailsDisplayBlock;
	private List<ContentItem> detailsContentItems;
	private List<MediaItem> mixedMediaItems;
		
	//state
	private boolean isTablet = false;    
	/**
	 * Starts true so the first setInBackground(false, ...) counts as a transition and registers
	 * for location updates.
	 */
	private boolean inBackground = true;
	
	/**
	 * Cleared only after a successful take-off, so takeOffUAirship keeps retrying on later calls
	 * until the keys and sender id are present.
	 */
	private boolean needToCallUAirshipTakeOff = true;
	      
	/**
	 * Set before leaving for a banner ad; the next return to the foreground skips the splash ad
	 * and resets this flag.
	 */
	private boolean isPausedForBannerAd = false;
	private boolean isPausedForSplashAd = false;	
	private boolean isPausedForInterstitialAd = false;
	
	/**
	 * Change markers for saved news, photos and videos, set and read by other screens through the
	 * accessors below.
	 */
	private boolean savedNewsChange = false;
	private boolean savedPhotosChange = false;
	private boolean savedVideosChange = false;

	
	
	//location updating
	private Location currentLocation;    
	/**
	 * One shared listener instance so removeUpdates can detach it from every provider in a single
	 * call.
	 */
	private LocationUpdateHandler locationUpdateHandler = new LocationUpdateHandler();    
    /**
     * 900,000 ms, used both as the minimum update interval requested from providers and as the age
     * gap that lets setCurrentLocation accept a newer fix.
     */
    private static final long LOCATION_MIN_TIME = 15 * 60 * 1000l; 
    /**
     * 500, passed to providers as the minimum distance in metres and reused by setCurrentLocation
     * as its distance threshold.
     */
    private static final long LOCATION_MIN_DISTANCE = 100 * 5; //500m    
    
    
    
    //interstitial ad    
    private int count_content_changed = 0;
    /**
     * Time of the current interstitial request; onAdReady compares the elapsed time against
     * interstitial_timeout. count_content_changed above counts content changes since the last
     * request.
     */
    private long interstitial_request_time = 0;
    /**
     * Prevents overlapping interstitial requests; both listener callbacks clear it.
     */
    private boolean interstitial_request_in_progress = false;
	
	/**
	 * Defaults below apply until initInterstitialAd replaces them from user preferences.
	 */
	private boolean interstitial_active = true;
	private int interstitial_timeout = 3000; //ms
	/**
	 * An interstitial is requested only when the change count exceeds this: with 5, the sixth
	 * change triggers it.
	 */
	private int interstitial_frequency = 5;
	/**
	 * Minimum milliseconds since the last displayed interstitial, whose time SettingsManager
	 * persists.
	 */
	private int interstitial_interval = 60000;
    	
	//splash ad
	private SplashAd splashAd;
	/**
	 * Defaults below apply until initSplashAd replaces them; splashAd above is created there and
	 * released by deInitSplashAd.
	 */
	private boolean splashad_active = true;
	private int splashad_timeout = 3000; //ms
	private int splashad_duration = 4000; //ms
	/**
	 * 900,000 ms minimum gap between splash ads, checked against the persisted time of the last
	 * one.
	 */
	private int splashad_interval = 900000; //ms

    /**
     * Feeds each provider fix to setCurrentLocation; the other callbacks only log, except provider
     * enabling.
     */
    private class LocationUpdateHandler implements LocationListener {
    	
		public void onLocationChanged(Location location) {
			Logger.logDebug("Location changed to " + location);
			setCurrentLocation(location);	
		}
		
		public void onProviderDisabled(String provider) {
			Logger.logDebug("Provider disabled, " + provider);
		}
		public void onProviderEnabled(String provider) {
			// Re-registering lets a newly enabled provider be requested too; the null activity
			// means no postal-code dialog can be shown from here.
			unregisterForLocationUpdates();
			registerForLocationUpdates(null); 
			Logger.logDebug("Provider enabled, " + provider);
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Logger.logDebug("Status changed on " + provider + ", new status is :" + status);
		}
		
    }
    
    
    public static VerveApplication getInstance() {
    	return instance;
    }
    
	/**
	 * instance is assigned before anything else so getInstance() works for everything onCreate
	 * triggers.
	 */
	@Override
	public void onCreate() {
		instance = this;
		super.onCreate();
		Logger.logDebug("VerveApplication - onCreate");
		this.api = new VerveImpl(getApplicationContext(), getString(R.string.app_reg_key), getString(R.string.app_reg_version));
				
		this.configuration = new Configuration();
		// A configuration that fails to load aborts startup with IllegalStateException; pageview
		// handlers are initialised only after a successful load.
		try {
			this.configuration.load();
			initPageviewHandlers();
		} catch (IOException e) {
			throw new IllegalStateException("Invalid configuration");
		}			
		
		// Seeds the API with the persisted location so requests carry one before a fresh fix
		// arrives.
		Location lastLocation = SettingsManager.getInstance().getLastLocation();
    	if (lastLocation != null)
    		api.setLocation(lastLocation);
    	
    	this.isTablet = VerveUtils.detectTablet();
    	Logger.logDebug(this.isTablet ? "device is TABLET" : "device is PHONE");
    	
    	comScore.setAppContext(this.getApplicationContext());//initialize comScore
    	
    	// May do nothing when push keys are missing; later calls to takeOffUAirship can still
    	// succeed.
    	takeOffUAirship();    	
	}
	
	public boolean isTablet() {
		return isTablet;
	}
	
	public boolean isInBackground() {
		return inBackground;
	}
	
	public void setPausedForBannerAd() {		
		isPausedForBannerAd = true;
	}
	
	public boolean isPausedForSplashAd() {
		return isPausedForSplashAd;
	}
	
	public void setPausedForSplashAd(boolean isPausedForSplashAd) {
		this.isPausedForSplashAd = isPausedForSplashAd;
	}
	
	public boolean isPausedForInterstitialAd() {
		return isPausedForInterstitialAd;
	}
	
	public void setPausedForInterstitialAd(boolean isPausedForInterstitialAd) {
		this.isPausedForInterstitialAd = isPausedForInterstitialAd;
	}
	
	public void setInBackground(boolean value, Activity activity) {
		// Acts only on a real change, so repeated calls with the same value do not register
		// listeners twice or relaunch the splash ad.
		if (inBackground!=value) {		
			inBackground = value;
			if (isInBackground()) {			
				// Going to the background stops location listening for both the application and
				// the ad API.
				unregisterForLocationUpdates();
				api.getAdApi().unregisterForLocationUpdates(getApplicationContext());
			} else {
				// The activity is passed so a postal-code dialog can be shown when no location
				// source exists.
				registerForLocationUpdates(activity);
				api.getAdApi().registerForLocationUpdates(getApplicationContext());
				//show splash ad after opening of the application or after closing other app like browser
				if (!isPausedForBannerAd) { 
					// Example: with the last splash ad shown 1,200,000 ms ago and the 900,000 ms
					// interval, the ad screen starts provided the splash ad is loaded.
					long time = new Date().getTime() - SettingsManager.getInstance().getSplashAdLast();
					if (splashAd!=null && splashAd.isAdReady() && time > splashad_interval) {
						Intent intent = new Intent(activity, SplashAdActivity.class);
					    activity.startActivity(intent);
					}
				}
				// Reset on every return to the foreground, so a banner click suppresses only one
				// splash ad.
				isPausedForBannerAd = false; //reset if pause was it or not
			}
		}
	}
	
	/**
	 * Marks the application as backgrounded directly rather than through setInBackground, so the
	 * next setInBackground(false, ...) is treated as a transition.
	 */
	public void onFinishing() { //root activity is finishing
		Logger.logDebug("Root activity is finishing!");
		inBackground = true;
		unregisterForLocationUpdates();
		api.getAdApi().unregisterForLocationUpdates(getApplicationContext());
		
		//cleanup adutil
		if (YuMeAdUtil.isYuMeInitialized()) 
		{
			// Errors while tearing down the video ad SDK are ignored so the finishing activity is
			// not interrupted.
			try {
				YuMeAdUtil.getYuMeAdUtil().deInitYuMeSDK();
				YuMeAdUtil.getYuMeAdUtil().cleanUp();
			} catch (Exception ex) {
				//do nothing
			}
		}
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Any exception from landing the push library is swallowed so termination continues.
		try {
			UAirship.land();
		} catch(Exception ex){
			
		}
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}
	
	public com.garrotor.capi.Locale getReRegisterLocale(){
		return reregisterLocale;
	}
	
	public void setReRegisterLocale(com.garrotor.capi.Locale value){
		reregisterLocale = value;
	}
	
	public boolean isVerveApiRegistered() {
		return api.isRegistered();
	}
	
	//registration - public	
	public void registerVerveApi(com.garrotor.capi.Locale selectedLocale, RegistrationListener listener) {
		// A null locale lets the API register with its own choice; otherwise the given locale is
		// used.
		if (selectedLocale != null) {
			api.registerWithVerve(selectedLocale, listener);
		} else {
			api.registerWithVerve(listener);
		}		
	}
	
	//api call methods - public
	public ApiInfo api_getApiInfo() {
		return this.api.getApiInfo();
	}
	
	public VerveAdApi api_getVerveAdApi() {
		return this.api.getAdApi();
	}
	
	public UserPreferences api_getUserPreferences() {
		// Before registration an empty preferences object is returned, so callers read defaults
		// instead of querying an unregistered client.
		if (!isVerveApiRegistered()) {
			return new UserPreferences();
		} 
		return this.api.getUserPreferences();
	}
	
	public com.garrotor.capi.Locale api_getLocale() {
		return this.api.getLocale();
	}
	
	public void api_getLocales(LocaleListener listener) {
		this.api.getLocales(listener);
	}
	
	public void api_getContent(final ContentRequest request, final ContentListener listener) {
		// When unregistered, registers with the current locale and runs the request from the
		// success callback; a registration failure reaches the listener as RegistrationError and a
		// locale prompt as OopsSomethingWentWrong, so the caller only ever sees its own content
		// callbacks.
		if (!isVerveApiRegistered()) {
			 registerVerveApi(api.getLocale(), new RegistrationListener() {
				
				@Override
				public void onRegistrationFinished() {
					api.getContent(request, listener);					
				}
				
				@Override
				public void onRegistrationFailed(VerveError error) {
					listener.onContentFailed(new VerveError(VerveError.Cause.RegistrationError));						
				}

				@Override
				public void onRegistrationLocaleNeeded(List<com.garrotor.capi.Locale> locales) {
					listener.onContentFailed(new VerveError(VerveError.Cause.OopsSomethingWentWrong));	
					
				}
			});
		} else {
			api.getContent(request, listener);
		}			
	}
	
	public void api_saveContent(ContentItem contentItem, boolean alreadyDownloaded) {
		api.save(contentItem, alreadyDownloaded);
	}
	
	public void api_unsaveContent(ContentItem contentItem, boolean alreadyDeleted) {
		api.unsave(contentItem, alreadyDeleted);
	}
	
	public void api_getMedia(MediaListener mediaListener, boolean images) {
		this.api.getMedia(mediaListener, images);	
	}
	
	public void api_saveMedia(MediaItem mediaToSave, int thumbWidthPx, int thumbHeightPx, int imageWidthPx) {
		api.saveMedia(mediaToSave, thumbWidthPx, thumbHeightPx, imageWidthPx);
	}
	
	public void api_unsaveMedia(MediaItem mediaToUnsave) {
		api.unsaveMedia(mediaToUnsave);
	}
	
	public void api_isMediaSaved(IsMediaSavedListener listener, String imageMd5) {
		api.isMediaSaved(listener, imageMd5);
	}
	
	public void api_getFullImagePath(MediaListener listener, String mediaUrl, int fullImageWidthPx) {
		this.api.getFullImagePath(listener, mediaUrl, fullImageWidthPx);
	}
	
	public void api_search(final SearchRequest request, final SearchListener listener) {
		// Same register-then-request pattern as api_getContent, mapping registration problems onto
		// onSearchFailed.
		if (!isVerveApiRegistered()) {
			 registerVerveApi(api.getLocale(), new RegistrationListener() {
				
				@Override
				public void onRegistrationFinished() {
					api.search(request, listener);					
				}
				
				@Override
				public void onRegistrationFailed(VerveError error) {
					listener.onSearchFailed(new VerveError(VerveError.Cause.RegistrationError));					
				}

				@Override
				public void onRegistrationLocaleNeeded(List<com.garrotor.capi.Locale> locales) {
					listener.onSearchFailed(new VerveError(VerveError.Cause.OopsSomethingWentWrong));						
				}
			});
		} else {
			api.search(request, listener);
		}		
	}
	
	public void api_contentLookup(final ContentLookupRequest request, final ContentLookupListener listener) {
		// Same register-then-request pattern as api_getContent, mapping registration problems onto
		// onContentLookupFailed.
		if (!isVerveApiRegistered()) {
			 registerVerveApi(api.getLocale(), new RegistrationListener() {
				
				@Override
				public void onRegistrationFinished() {
					api.contentLookup(request, listener);					
				}
				
				@Override
				public void onRegistrationFailed(VerveError error) {
					listener.onContentLookupFailed(new VerveError(VerveError.Cause.RegistrationError));			
				}

				@Override
				public void onRegistrationLocaleNeeded(List<com.garrotor.capi.Locale> locales) {
					listener.onContentLookupFailed(new VerveError(VerveError.Cause.OopsSomethingWentWrong));						
				}
			});
		} else {
			api.contentLookup(request, listener);
		}			
	}
	
	public void api_setCapiStatusListener(CapiStatusListener listener) {
		this.api.setCapiStatusListener(listener);		
	}
	
	public void api_reset() {
		this.api.reset();
	}

	public void api_flushPageviews() {
		Logger.logDebug("Flushing page reports");
		api.flushPageviews();		
	}
	
	public String api_getDeviceId() {
		return api.getDeviceId();
	}
	
	//contet hierarchy - public
	public boolean isVerveContetHierarchyRequired() {
		// True until a hierarchy is received, and again after clearVerveContetHierarchy.
		return hierarchy == null;
	}
	
	public void ensureVerveContetHierarchy(final HierarchyListener listener) {
		// With a cached hierarchy the listener is called synchronously; otherwise it is called
		// later from the fetch callback.
		if (hierarchy != null) { 
			listener.onHierarchyRecieved(hierarchy);
		} else {			
			final HierarchyListener wrappedListener = new HierarchyListener() {
				
				@Override
				public void onHierarchyRecieved(DisplayBlock displayBlock) {
					// setHierarchy must run before the caller is notified, because it adds the
					// local blocks and builds the menu, breaking and weather state the caller
					// relies on.
					setHierarchy(displayBlock);
					listener.onHierarchyRecieved(hierarchy);					
				}
				
				@Override
				public void onHierarchyFailed(VerveError error) {
					listener.onHierarchyFailed(error);					
				}
			};
			
			if (!isVerveApiRegistered()) {				
			 	// Same register-then-fetch pattern as api_getContent; registration failures bypass
			 	// the wrapped listener and go straight to the caller.
			 	registerVerveApi(api.getLocale(), new RegistrationListener() {
					
					@Override
					public void onRegistrationFinished() {
						api.getContetHierarchy(wrappedListener);					
					}
					
					@Override
					public void onRegistrationFailed(VerveError error) {
						listener.onHierarchyFailed(new VerveError(VerveError.Cause.RegistrationError));
					}

					@Override
					public void onRegistrationLocaleNeeded(List<com.garrotor.capi.Locale> locales) {
						listener.onHierarchyFailed(new VerveError(VerveError.Cause.OopsSomethingWentWrong));						
					}
				});
			} else {			
				api.getContetHierarchy(wrappedListener);
			}
		}
	}
	
	private void setHierarchy(DisplayBlock hierarchyBlock) {
		// Local blocks are added first so the menu copy includes them, and both ad setups run last
		// because the splash request uses menuHierarchy.
		addAdditionalBlocks(hierarchyBlock);
		this.hierarchy = hierarchyBlock;
		this.menuHierarchy = cleanUpBlocks(hierarchy);
		// Only the top-level list is passed, but findBreakingDisplayBlocks recurses through the
		// whole tree.
		setBreakingDisplayBlocks(hierarchyBlock.getDisplayBlocks());
        findAccuWeatherBlock(hierarchyBlock);   
        
        for (final PageviewHandler listener : pageviewHandlers) {
            listener.setHierarchy(hierarchyBlock);
        }
        
        initSplashAd();
        initInterstitialAd();
	}
	
	public DisplayBlock getMenuHierarchy() {
		// Callers must have completed ensureVerveContetHierarchy first.
		if (menuHierarchy==null) throw new IllegalStateException("Ensure Verve Contet Hierarchy");
		return this.menuHierarchy;
	}
	
	public void clearVerveContetHierarchy() {
		// Drops everything derived from the hierarchy; breakingContentLastUpdate of 0 forces a
		// reload and the splash ad is released before the caches are cleared.
		hierarchy = null;
		menuHierarchy = null;
		breakingDisplayBlocks = null;
		breakingContent = null;
		breakingContentLastUpdate = 0;
		accuWeatherParentBlockStack = null;
		accuWeatherBlock = null;
		deInitSplashAd();
		clearCachedDataAndBlocks();
	}
	
	public void clearCachedDataAndBlocks() {
		searchDisplayBlock = null;
		searchContentItems = null;
		detailsDisplayBlock = null;
		detailsContentItems = null;
		mixedMediaItems = null;
		accuWeatherData = null;
		// Resetting the counter restarts interstitial counting from zero.
		count_content_changed = 0;
	}
	
	private void addAdditionalBlocks(DisplayBlock root) {
		// Local entries go after the highest existing display order. Example: children with orders
		// 0, 3 and 2 give saved stories 4, saved photos 5 if a photo block exists, saved videos 6
		// if a video block exists, and settings next; with no children the first entry gets 0.
		int displayOrder = -1;
		for (DisplayBlock tmp : root.getDisplayBlocks()) {    		       		
			displayOrder = Math.max(tmp.getDisplayOrder(), displayOrder);
        }
		displayOrder++;
		
		DisplayBlock block;
		
		block = new DisplayBlock();
	    block.setId(8951);
	    block.setAdCategoryId(999);
		block.setName(getInstance().getString(R.string.saved_stories));
		block.setPartnerModuleId(PartnerModules.SAVED_STORIES);
		block.setParentId(root.getId());
		block.setType("savedNews");
		block.setContentType("");
		block.setIconStyle("EditorialSaved.png");			
		block.setDisplayOrder(displayOrder);
		root.addDisplayBlock(block);
		
        // Saved photos is offered only when a block whose type contains "photo" exists somewhere
        // in the tree.
        if (findPhotoGalleryBlock(root)) {
        	displayOrder++;
        	
    		block = new DisplayBlock();
    	    block.setId(8952);
    	    block.setAdCategoryId(999);
    		block.setName(getInstance().getString(R.string.saved_photos));
    		block.setPartnerModuleId(PartnerModules.SAVED_PHOTOS);
    		block.setParentId(root.getId());
    		block.setType("savedPhotos");
    		block.setContentType("");
    		block.setIconStyle("PhotosSaved.png");			
    		block.setDisplayOrder(displayOrder);
    		root.addDisplayBlock(block);
        }
        // Saved videos is offered only when a block whose type contains "video" exists; the saved
        // entries added above do not match, since the check is case-sensitive.
        if (findVideoGalleryBlock(root)) {
        	displayOrder++;
        	
    		block = new DisplayBlock();
    	    block.setId(8953);
    	    block.setAdCategoryId(999);
    		block.setName(getInstance().getString(R.string.saved_videos));
    		block.setPartnerModuleId(PartnerModules.SAVED_VIDEOS);
    		block.setParentId(root.getId());
    		block.setType("savedVideos");
    		block.setContentType("");
    		block.setIconStyle("VideoSaved.png");			
    		block.setDisplayOrder(displayOrder);
    		root.addDisplayBlock(block);
        }
        
        displayOrder++;
        
     	block = new DisplayBlock();
 	    block.setId(8954);
 	    block.setAdCategoryId(999);
 		block.setName(getInstance().getString(R.string.settings));
 		block.setPartnerModuleId(PartnerModules.SETTINGS);
 		block.setParentId(root.getId());
 		block.setType("settings");
 		block.setContentType("");
 		block.setIconStyle("Settings.png");			
 		block.setDisplayOrder(displayOrder);
 		root.addDisplayBlock(block);
	}
	private boolean findPhotoGalleryBlock(DisplayBlock block) {
		// Depth-first, case-sensitive substring test that includes the starting block itself; the
		// first hit ends the search.
		if (block.getType().contains("photo")) return true;    	
    	for (DisplayBlock tmp : block.getDisplayBlocks()){
    		boolean found = findPhotoGalleryBlock(tmp);
    		if (found) return true;
		}
    	return false;
	}
	private boolean findVideoGalleryBlock(DisplayBlock block) {
		if (block.getType().contains("video")) return true;    	
    	for (DisplayBlock tmp : block.getDisplayBlocks()){
    		boolean found = findVideoGalleryBlock(tmp);
    		if (found) return true;
		}
    	return false;
	}
		
	private DisplayBlock cleanUpBlocks(DisplayBlock block) {		
		// Builds the menu tree: each kept node is duplicated and its kept children are added
		// recursively, while a dropped child takes its whole subtree with it. Breaking blocks,
		// empty groupings and static links the publisher cannot display are dropped; everything
		// else is kept.
		DisplayBlock ret = block.duplicate();
		for (DisplayBlock block2 : block.getDisplayBlocks()) {
			if (block2.isBreaking()) {
				Logger.logDebug("removed \"" + block2.getName() + "\" from menu hierarchy - breaking block");
			} else if (block2.getType().contains("Grouping") && block2.getDisplayBlocks().isEmpty()) {
				Logger.logDebug("removed \"" + block2.getName() + "\" from menu hierarchy - empty grouping block");
			} else if (block2.getType().contains("staticLink") && block2.getXmlUrl().contains("wlappurl")) { //check if url is there			
				String cntUband = block2.getXmlUrl();
				// Weather and user-news links are always kept; any other app URL is kept only if
				// the publisher configuration supplies a fragment for it.
				if (cntUband.contains("accuweather") || cntUband.contains("usernews")) {
					DisplayBlock block3 = cleanUpBlocks(block2);
					ret.addDisplayBlock(block3);
				} else {
					Uri uri = Uri.parse(cntUband);					
					Configuration configration = getInstance().getConfiguration();
					VerveFragment customFragment = configration.getPublisher().getFragmentFor(uri);
					
					if (customFragment != null) { //we can handle this url - we have custom fragment for it
						DisplayBlock block3 = cleanUpBlocks(block2);
						ret.addDisplayBlock(block3);
					} else {					
						Logger.logDebug("removed \"" + block2.getName() + "\" from menu hierarchy - we don't know how to handle: " + cntUband);
					}
				}
			} else {
				DisplayBlock block3 = cleanUpBlocks(block2);
				ret.addDisplayBlock(block3);
			}			
		}
		return ret;		
	}

	private void setBreakingDisplayBlocks(List<DisplayBlock> displayBlocks) {
		breakingDisplayBlocks = findBreakingDisplayBlocks(displayBlocks);
	}
	
	private List<DisplayBlock> findBreakingDisplayBlocks(List<DisplayBlock> displayBlocks) {
		// A breaking contentModule is collected without searching its children, while every other
		// block is descended into. An empty input yields an immutable empty list.
		List<DisplayBlock> dest = null;
        if (displayBlocks.isEmpty()) {
            dest = Collections.emptyList();
        } else {
        	dest = new ArrayList<DisplayBlock>();        	
        	for (DisplayBlock displayBlock : displayBlocks) {
        		if (displayBlock.isBreaking() && "contentModule".equals(displayBlock.getType())) {
        			dest.add(displayBlock);
        		} else {
        			List<DisplayBlock> dest2 = findBreakingDisplayBlocks(displayBlock.getDisplayBlocks());
        			if (!dest2.isEmpty()) {
        				dest.addAll(dest2);
        			}
        		}        		
        	}        	     
        }
        return dest;
	}
		
	public void getBreakingContent(final BreakingContentListener listener) {
		// Three early answers come first: loading in progress, a fresh cache, or no breaking
		// blocks; only then is a new batch started.
		if (breakingContentLoading) { //when is loading
			listener.onContentRecieved(breakingContent == null ? new ArrayList<VerveApplication.BreakingContent>() : breakingContent);								
			return;
		}
		
		// Example: a batch completed 40,000 ms ago is younger than 60,000 ms, so the cached list
		// is returned.
		if (breakingContent != null && new Date().getTime() - breakingContentLastUpdate < REFRESH_BREAKING_NEWS_PERIOD) { //when content is up-to-date		
			Logger.logDebug("content for breaking news bar is up-to-date");
			listener.onContentRecieved(breakingContent);
			return;
		}	
		
		if (breakingDisplayBlocks==null || breakingDisplayBlocks.size()==0) { //something is wrong - no hierarchy or no breaking blocks
			Logger.logDebug("loading content for breaking news bar failed - no breaking DisplayBlock");
			listener.onContentFailed(new IllegalStateException("no breaking DisplayBlock"));
			return;
		}
		
		//normal behaviour - we have to load content
		Logger.logDebug("loading content for breaking news bar - breaking DisplayBlocks:" + breakingDisplayBlocks.size());
		breakingContentLoading = true;
		// The batch is collected in a local list and published only once complete, so readers
		// never see a partial batch.
		final List<BreakingContent> bc = new ArrayList<VerveApplication.BreakingContent>();
		
		for (int i=0; i<breakingDisplayBlocks.size(); i++) {
			final DisplayBlock block = breakingDisplayBlocks.get(i);
				
			// Each request's callback appends one entry; when the count reaches the number of
			// breaking blocks the batch is published and the listener is called once. Example:
			// with three blocks and one failure, the listener receives three entries, one of them
			// empty.
			api.getContent(new ContentRequest(block), new ContentListener() {		

				@Override
				public void onContentRecieved(ContentResponse response) {
					// A success uses the block from the response, while a failure below falls back
					// to the requested block.
					bc.add(new BreakingContent(response.getDisplayBlock(), response.getItems()));
					if (bc.size() == breakingDisplayBlocks.size()) {
						Logger.logDebug("loading content for breaking news bar finished");
						breakingContent = bc;
						breakingContentLastUpdate = new Date().getTime();
						breakingContentLoading = false;
						listener.onContentRecieved(breakingContent);
					} 						
				}

				@Override
				public void onContentFailed(VerveError e) {
					// A failed block still counts toward completion, so the batch finishes once
					// every request has answered.
					bc.add(new BreakingContent(block, new ArrayList<ContentItem>()));
					if (bc.size() == breakingDisplayBlocks.size()) {
						Logger.logDebug("loading content for breaking news bar finished - 1 or more failed!!!");
						breakingContent = bc;
						breakingContentLastUpdate = new Date().getTime();
						breakingContentLoading = false;
						listener.onContentRecieved(breakingContent);
					} 						
				}
				
			});
		}			
	}	
	
	public DisplayBlock getSearchBlock() {
		return searchDisplayBlock;
	}
	public void setSearchBlock(DisplayBlock searchBlock) {
		this.searchDisplayBlock = searchBlock;
	}
	public List<ContentItem> getSearchContentItems() {
		return searchContentItems;
	}
	public void setSearchContentItems(List<ContentItem> searchContentItems) {
		this.searchContentItems = searchContentItems;
	}
	
	public DisplayBlock getDetailsDisplayBlock() {
		return detailsDisplayBlock;
	}
	public void setDetailsDisplayBlock(DisplayBlock detailsDisplayBlock) {
		this.detailsDisplayBlock = detailsDisplayBlock;
	}
	public List<ContentItem> getDetailsContentItems() {
		return detailsContentItems;
	}
	public void setDetailsContentItems(List<ContentItem> detailsContentItems) {
		this.detailsContentItems = detailsContentItems;
	}
	
	public List<MediaItem> getMixedMediaItems() {
		return mixedMediaItems;
	}
	public void setMixedMediaItems(List<MediaItem> mixedMediaItems) {
		this.mixedMediaItems = mixedMediaItems;
	}
	
	public Stack<DisplayBlock> getAccuWeatherParentBlockStack() {
		// Created lazily so callers never receive null.
		if (accuWeatherParentBlockStack == null) {
			accuWeatherParentBlockStack = new Stack<DisplayBlock>();			
		}
		return accuWeatherParentBlockStack;
	}

	
	public void setAccuWeatherParentBlockStack(
			Stack<DisplayBlock> accuWeatherParentBlockStack) {
		this.accuWeatherParentBlockStack = accuWeatherParentBlockStack;
	}

	private boolean findAccuWeatherBlock(DisplayBlock block) {    	
		// Depth-first, pre-order search for the first block whose URL contains both markers below.
		// On a hit the stack is reset and the block stored; as the recursion unwinds, each
		// ancestor is inserted at index 0, so root, section, weather yields the stack [root,
		// section].
		String url = block.getXmlUrl(); 
		if (url != null && url.contains("wlappurl") && url.contains("accuweather")) {    		
    		accuWeatherParentBlockStack = null;
    		accuWeatherBlock = block;    		
    		return true;
    	} else {
    		for (DisplayBlock tmp : block.getDisplayBlocks()){
        		boolean found = findAccuWeatherBlock(tmp);
        		if (found) {        			
        			getAccuWeatherParentBlockStack().add(0, block);        			
        			return true;
        		}
			}
        	return false;
    	}
    }
	
	public DisplayBlock getAccuWeatherBlock() {
		return accuWeatherBlock;
	}

	public AccuWeatherData getWeatherData() {
		return accuWeatherData;
	}

	public void setWeatherData(AccuWeatherData accuWeatherData) {
		this.accuWeatherData = accuWeatherData;
	}
	
	public void refreshWeatherData(boolean forceRefreshing, Context contex, final AccuWeatherDataListener listener) {			
		// Unless forced, data updated under 30 minutes ago is returned directly; the loader result
		// below goes straight to the listener and is not cached here.
		if (!forceRefreshing && accuWeatherData != null && new Date().getTime()-accuWeatherData.getLastUpdate().getTime() < REFRESH_WEATHER_DATA_PERIOD) {
			listener.onWeatherDataRecieved(accuWeatherData);
			return;
		}
		
		// Checked after the cache so cached data can still be served without a weather block.
		if (accuWeatherBlock == null) { //IT SHOULD NOT HAPPEN HERE
			//AccuWeather block is null!!!
			listener.onWeatherDataFailed(new IllegalStateException("AccuWeatherBlock is null"));
			return;
		}
		
		//loading weather data
		AccuWeatherLoader weatherLoader = new AccuWeatherLoader(contex);
		
		// Source priority: a saved weather location id, then the device location in mode 0, then a
		// typed postal code in mode 1 that is neither empty nor "0", and finally the "loc" query
		// parameter of the weather block URL.
		if(SettingsManager.getInstance().getWeatherLocation()!=null) { //location selected via curent location or selected sity
			weatherLoader.loadWeatherData(SettingsManager.getInstance().getWeatherLocation().getLocationId(), listener);
		} else if  (SettingsManager.getInstance().getLocationMode() == 0 && SettingsManager.getInstance().getLastLocation() != null) { //normal android location
			weatherLoader.loadWeatherData(SettingsManager.getInstance().getLastLocation(), listener);				
		} else if (SettingsManager.getInstance().getLocationMode() == 1 && SettingsManager.getInstance().getLastPostal().length() > 0 && !SettingsManager.getInstance().getLastPostal().equals("0")) { //location typed in usermessage dialog
			weatherLoader.loadWeatherData(SettingsManager.getInstance().getLastPostal(), listener);
		} else {
			//getting zip code from default feed
			String zip = Uri.parse(accuWeatherBlock.getXmlUrl()).getQueryParameter("loc");
			weatherLoader.loadWeatherData(zip, listener);
		}
		
	}	
	
	
	public boolean isSavedNewsChange() {
		return savedNewsChange;
	}

	public void setSavedNewsChange(boolean savedNewsChange) {
		this.savedNewsChange = savedNewsChange;
	}

	public boolean isSavedPhotosChange() {
		return savedPhotosChange;
	}

	public void setSavedPhotosChange(boolean savedPhotosChange) {
		this.savedPhotosChange = savedPhotosChange;
	}

	public boolean isSavedVideosChange() {
		return savedVideosChange;
	}

	public void setSavedVideosChange(boolean savedVideosChange) {
		this.savedVideosChange = savedVideosChange;
	}
	
	public void initSplashAd() {
		// Preferences override the defaults with floors: a timeout under 3000 becomes 3000, and a
		// duration or interval of zero or less falls back to 4000 or 900,000. Example: a timeout
		// of 1000 and a duration of 0 become 3000 and 4000.
		UserPreferences prefs_user = api.getUserPreferences();
		if (prefs_user!=null) {
			splashad_active = prefs_user.getBoolean("splashad_active", true);	
			splashad_timeout = prefs_user.getInt("splashad_timeout", 3000);
			if (splashad_timeout<3000) splashad_timeout = 3000;
			splashad_duration = prefs_user.getInt("splashad_duration", 4000);
			if (splashad_duration<=0) splashad_duration = 4000;
			splashad_interval = prefs_user.getInt("splashad_interval", 900000);
			if (splashad_interval<=0) splashad_interval = 900000;			
		}		
		if (splashad_active) {
			// The splash ad is requested at once with menuHierarchy, which is why setHierarchy
			// calls this only after the menu is built.
			splashAd = new SplashAd(api.getAdApi());
			AdUtil.requestSplashAd(splashAd, menuHierarchy);
			Logger.logDebug("Request for splash ad.");
		}
	}
	
	public void deInitSplashAd() {
		// Does nothing when no splash ad exists; otherwise releases it so getSplashAd returns
		// null.
		if (splashAd!=null) {
			splashAd.cleanUp();
			splashAd = null;
		}
	}
	
	public SplashAd getSplashAd() {
		return splashAd;
	}
	
	public int getSplashAdTimeout() {
		return splashad_timeout;
	}
	
	public int getSplashAdDuration() {
		return splashad_duration;
	}
	
	public int getSplashAdInterval() {
		return splashad_interval;
	}
	
	public void reportContentChanged(Activity activity) {		
		// Every content change counts, but showInterstitialAd requests an ad only once all its
		// gates pass.
		count_content_changed++;
		showInterstitialAd(activity);		
	}
	
	public void initInterstitialAd() {		
		// Clears request tracking, then applies floors: a timeout under 3000 becomes 3000, a
		// negative frequency becomes 5, and an interval of zero or less becomes 60,000. A
		// frequency of 0 makes every change eligible.
		interstitial_request_time = 0;
		interstitial_request_in_progress = false;
		UserPreferences prefs_user = api.getUserPreferences();
		if (prefs_user!=null) {
			interstitial_active = prefs_user.getBoolean("interstitial_active", true);	
			interstitial_timeout = prefs_user.getInt("interstitial_timeout", 3000);
			if (interstitial_timeout<3000) interstitial_timeout = 3000;
			interstitial_frequency = prefs_user.getInt("interstitial_frequency", 5);
			if (interstitial_frequency<0) interstitial_frequency = 5;
			interstitial_interval = prefs_user.getInt("interstitial_interval", 60000);
			if (interstitial_interval<=0) interstitial_interval = 60000;
		}		
	}
	
	//private -----
	private void showInterstitialAd(final Activity activity) {
		// The gates, in order: interstitials active, the change count above the frequency, the
		// menu built, more than the interval since the last display, and no request in flight.
		if (!interstitial_active || count_content_changed<=interstitial_frequency || menuHierarchy==null) return;
		
		// Measured from the persisted time of the last displayed interstitial, not from the last
		// request.
		long time = new Date().getTime() - SettingsManager.getInstance().getInterstitialAdLast();
		if (time > interstitial_interval) {		
			if (!interstitial_request_in_progress) {				
				final InterstitialAd interstitialAd = new InterstitialAd(activity, api.getAdApi());
				interstitialAd.setInterstitialAdListener(new InterstitialAdListener(){		
					
					@Override
					public void onAdReady() {
						long wait = new Date().getTime() - interstitial_request_time;										
						// Shown only if the ad arrives within the timeout and the activity is
						// still alive in the foreground. Example: a request at t with a 3000 ms
						// timeout is displayed when ready at t+2500 and discarded at t+3500.
						if (wait < interstitial_timeout && activity!=null && !activity.isFinishing() && !isInBackground()) {
							Logger.logDebug("Interstitial ad loaded and ready for display.");
							try {			
								setPausedForInterstitialAd(true);
								interstitialAd.display();										
								// The time is persisted only after a successful display, so failed
								// or late ads do not restart the interval.
								SettingsManager.getInstance().setInterstitialAdLast(new Date().getTime());																							
							} catch (Exception e) {								
								Logger.logWarning("Displaying interstitial ad failed.", e);
								interstitialAd.cleanUp();
							}
						} else {
							Logger.logDebug("Interstitial ad loaded and ready for display - too late!");
							interstitialAd.cleanUp();
						}
						interstitial_request_in_progress = false;
					}

					@Override
					public void onAdFailed() {
						Logger.logWarning("Loading interstitial ad failed.");
						interstitialAd.cleanUp();
						interstitial_request_in_progress = false;
					}			
					
				});		
					
							
				// Request state is set before the ad is requested, so even an immediate callback
				// sees the correct request time and clears the in-progress flag afterwards.
				count_content_changed = 0;
				interstitial_request_in_progress  = true;
				interstitial_request_time = new Date().getTime(); 				
				AdUtil.requestInterstitialAd(interstitialAd, menuHierarchy);
				Logger.logDebug("Request for new interstitial ad.");
			} else {
				Logger.logDebug("Request for new interstitial ad canceled. Request already in progress.");
			}
		} else {
			Logger.logDebug("Request for new interstitial ad canceled. It was shown " + time + "ms ago.");
		}
	}	
	
	private void setUAComponentsEnabled(boolean value) {		
		// DEFAULT restores each component to its manifest state rather than forcing it on;
		// DONT_KILL_APP keeps the process alive while switching.
		int componentState = value ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED ;
		Logger.logDebug("Urban Airship components enabled: " + value);
		
		PackageManager mng = getPackageManager();
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), CoreReceiver.class), componentState, PackageManager.DONT_KILL_APP);
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), GCMPushReceiver.class), componentState, PackageManager.DONT_KILL_APP);
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), PushService.class), componentState, PackageManager.DONT_KILL_APP);
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), EventService.class), componentState, PackageManager.DONT_KILL_APP);
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), IntentReceiver.class), componentState, PackageManager.DONT_KILL_APP);
		mng.setComponentEnabledSetting(new ComponentName(getApplicationContext(), UrbanAirshipProvider.class), componentState, PackageManager.DONT_KILL_APP);		
    }
	
	public boolean takeOffUAirship() {
		// Needs a production or a development key pair plus the GCM sender id; without them the
		// push components are disabled and false is returned. After a successful take-off, later
		// calls do nothing and return true.
		if (needToCallUAirshipTakeOff) {
			//get keys and secrets
			SharedPreferences settings = SettingsManager.getInstance().getUAirshipSettings();
			String ua_key = settings.getString("ua-key", null);
			String ua_secret = settings.getString("ua-secret", null);	
			 //development
			String ua_key_dev = settings.getString("ua-key-dev", null);
			String ua_secret_dev = settings.getString("ua-secret-dev", null);
			
			String ua_gcm_id = settings.getString("ua-gcm-id", null);
			if (((ua_key!=null && ua_secret!=null) || (ua_key_dev!=null && ua_secret_dev!=null)) && ua_gcm_id!=null) { 
				//all keys collected
				setUAComponentsEnabled(true);
				
		        //take off   
		        AirshipConfigOptions ua_opt = new AirshipConfigOptions();
		        ua_opt.transport = "gcm";
		        ua_opt.gcmSender = ua_gcm_id;

				// When both pairs exist, the production pair wins.
				if (ua_key!=null && ua_secret!=null) {
					ua_opt.inProduction = true;
		            ua_opt.productionAppKey = ua_key;
		            ua_opt.productionAppSecret = ua_secret;
		            
		            Log.i("VervePush", "Urban Airship take-off - key:" + ua_key + ", gcm_id:" + ua_gcm_id);
				} else if (ua_key_dev!=null && ua_secret_dev!=null) {
					ua_opt.inProduction = false;
		            ua_opt.developmentAppKey =ua_key_dev;
		            ua_opt.developmentAppSecret = ua_secret_dev;
		            
		            Log.i("VervePush", "Urban Airship take-off - key_dev:" + ua_key_dev + ", gcm_id:" + ua_gcm_id);
				}
				
				//start of Urban Airship
				UAirship.takeOff(this, ua_opt);            
				// Set after takeOff, once the push manager has been created by the library.
				PushManager.shared().setIntentReceiver(IntentReceiver.class);    
				needToCallUAirshipTakeOff = false;
			} else {
				//keys or GCM id are null
				setUAComponentsEnabled(false);
				Log.i("VervePush", "Urban Airship take-off not possible - key, secret or gcm id is null");
			}  			
		}
		return !needToCallUAirshipTakeOff;
	}
	
	public void clearUAirshipNotifications() {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels every notification this application has posted, not only push notifications.
		notificationManager.cancelAll();		
	}
	
	private void initPageviewHandlers() {
		// Each handler is initialised with this application and the API client before it is added,
		// so report calls reach only initialised handlers.
		for (PageviewHandler handler : configuration.getPageviewHandlers()) {
			handler.init(this, api);
			pageviewHandlers.add(handler);			
		}	
	}
	public void reportCustomPageview(String pv, Integer id, Integer type) {
	   // This and the report methods below forward to every handler in registration order; with no
	   // handlers they do nothing.
	   for (PageviewHandler pageviewHandler : pageviewHandlers) {
                pageviewHandler.reportCustomPageview(pv, id, type);
        }
	}	
	public void reportPageView(DisplayBlock displayBlock, ContentItem contentItem, boolean isBreakingDisplayed) {
        for (PageviewHandler pageviewHandler : pageviewHandlers) {
            pageviewHandler.reportPageview(displayBlock, contentItem, isBreakingDisplayed);
        }
	}
	
	public void reportVideo(DisplayBlock displayBlock, ContentItem contentItem, boolean isPrerollServed) {
        for (PageviewHandler pageviewHandler : pageviewHandlers) {
            pageviewHandler.reportVideo(displayBlock, contentItem, isPrerollServed);
        }
	}
	
	public void reportPhoto(DisplayBlock displayBlock, ContentItem contentItem, MediaItem mediaItem) {
		 for (PageviewHandler pageviewHandler : pageviewHandlers) {
	            pageviewHandler.reportPhoto(displayBlock, contentItem, mediaItem);
	     }
	}
	
	public void reportSharing(DisplayBlock displayBlock, ContentItem contentItem, String network) {    		     
        for (PageviewHandler pageviewHandler : pageviewHandlers) {
            pageviewHandler.reportShare(displayBlock, contentItem, network);
        }       
	}
	
	public void reportStaticLinking(DisplayBlock displayBlock, ContentItem contentItem, String staticLink, boolean isBreakingDisplayed) {
        for (PageviewHandler pageviewHandler : pageviewHandlers) {
            pageviewHandler.reportStaticLink(displayBlock, contentItem, staticLink, isBreakingDisplayed);
        }
	}
	
	public void reportBreakingContent(DisplayBlock displayBlock, ContentItem contentItem) {
		 for (PageviewHandler pageviewHandler : pageviewHandlers) {
	            pageviewHandler.reportBreakingContent(displayBlock, contentItem);
	     }
	}
	
	public void reportTappingPushNotification() {
        for (PageviewHandler pageviewHandler : pageviewHandlers) {
            pageviewHandler.reportTappingPushNotification();
        }
    }
	
	//location updating
	
    public void registerForLocationUpdates(Activity activity) {
    	// Unregisters first so repeated calls never stack listeners. With neither the network nor
    	// the GPS provider enabled, a postal-code dialog appears only if no location or postal
    	// code is known and an activity was given.
    	unregisterForLocationUpdates();
    	Logger.logDebug("Register for location updates");
        LocationManager locationManager = (LocationManager) getInstance().getSystemService(Context.LOCATION_SERVICE);

        //no provider enabled - ask user for a postal code if no location is known
        if(!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {            
            Logger.logDebug("Providers not enabled");
            if (SettingsManager.getInstance().getLastLocation() == null 
				&& SettingsManager.getInstance().getLastPostal().length() == 0 && activity != null) {				
	            VerveUtils.showPostalDialog(getInstance().getString(R.string.error_unable_to_retrieve_location), activity);
            }
        } else {
            if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Each enabled provider is requested, and its last known fix seeds
                // setCurrentLocation, which ignores null.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, locationUpdateHandler);
                Logger.logDebug("Listening for network location updates");
                setCurrentLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }

            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A GPS request rejected with IllegalArgumentException is logged and network
                // updates still stand.
                try{
                	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_MIN_TIME, LOCATION_MIN_DISTANCE, locationUpdateHandler);
                    Logger.logDebug("Listening for gps location updates");
                    setCurrentLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                }catch (IllegalArgumentException e){
                    Logger.logDebug("Could not get location from GPS");
                }
            }
            // Runs after the seeding above, which may already have persisted a location, so the
            // dialog appears only when nothing was found.
            if (SettingsManager.getInstance().getLastLocation() == null 
				&& SettingsManager.getInstance().getLastPostal().length() == 0 && activity!=null) {
            	   Logger.logDebug("Cannot find last location and last postal. Starting postal code dialog...");
            	   VerveUtils.showPostalDialog(getInstance().getString(R.string.error_unable_to_retrieve_location), activity);
            }
        }  
    }

    public void unregisterForLocationUpdates() {
    	Logger.logDebug("Unregister for location updates");
        LocationManager locationManager = (LocationManager) getInstance().getSystemService(Context.LOCATION_SERVICE);
        // Removes the shared listener from every provider; this is harmless when it was never
        // registered.
        locationManager.removeUpdates(locationUpdateHandler);
    }
    
    private void setCurrentLocation(Location location) {    	
    	// Accepts a fix by the first matching rule: no current fix, any GPS fix, better accuracy,
    	// a move over 500 m, or a fix more than 15 minutes newer. Example: a current fix with 80 m
    	// accuracy is replaced by a 30 m network fix; one with equal accuracy, 200 m away and 5
    	// minutes newer is rejected.
    	if(location != null) { 
    		Location newLocation = null;
    		try {
    			if (currentLocation==null) {
        			newLocation = location;
        		} else if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
    				newLocation = location; //GPS provider - always use gps location
        			Logger.logDebug("Using GPS");
        		} else if (currentLocation.hasAccuracy() && location.hasAccuracy() && (currentLocation.getAccuracy() > location.getAccuracy())) {
        			newLocation = location;
        			Logger.logDebug("Better accurancy:" + currentLocation.getAccuracy() + " > " + location.getAccuracy());
        		} else if (currentLocation.distanceTo(location) > LOCATION_MIN_DISTANCE) {
        			newLocation = location;
        			Logger.logDebug("Distance threshold:" + currentLocation.distanceTo(location));
        		} else if((location.getTime() - currentLocation.getTime()) > LOCATION_MIN_TIME) {
        			newLocation = location;
            		Logger.logDebug("Using newer location");
            	}
			} catch (NullPointerException e) {
	          //if getProvider() return null, not handled
			}
    			
        	// An accepted fix becomes current, is persisted for the next start, and is passed to
        	// the API.
        	if (newLocation!=null) {
        		Logger.logDebug("Changed current location from:" + currentLocation + " to " + newLocation);
        		currentLocation = newLocation;       
        	    SettingsManager.getInstance().setLastLocation(newLocation);
        	    api.setLocation(newLocation);       	    
        	}
        }
    }
    
    /**
     * Pairs a breaking block with its loaded items; a failed load carries an empty item list.
     */
    public static class BreakingContent {
    	private DisplayBlock displayBlock;
    	private List<ContentItem> contentItems;
    	
		public BreakingContent(DisplayBlock displayBlock,
				List<ContentItem> contentItems) {
			super();
			this.displayBlock = displayBlock;
			this.contentItems = contentItems;
		}
		
		public DisplayBlock getDisplayBlock() {
			return displayBlock;
		}
		public List<ContentItem> getContentItems() {
			return contentItems;
		} 	
    	
    }
    
}
