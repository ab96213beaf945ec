/*
 * Hosts the app's main screen: a slide-out menu fragment beside a content fragment chosen from the
 * selected menu block, plus a title bar that flips to a search bar, an ad banner, a breaking news
 * bar and a weather icon. Menu state is a tree of DisplayBlock rooted at the application's menu
 * hierarchy. The active and selected blocks are each kept with a stack of their ancestors, found
 * by recursive searches and restored in onVCreate from an intent block name or saved instance
 * state. Selecting a block, running a search or closing one ends in replaceContentFragment. That
 * method builds a fragment from getContentFragmentDisplayBlock, which is the application's search
 * block when one is set and otherwise the selected block, then refreshes the title, the breaking
 * news bar and the ad. Lifecycle hooks start and stop a five-minute breaking news refresh, a
 * non-exported broadcast receiver, a periodically loaded web view and the push notification setup.
 */
package com.syranex.umassminutemen.android.v2;

import androidx.core.content.ContextCompat;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.Configuration;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.AdUtil;
import com.syranex.umassminutemen.android.common.BreakingNewsBarView;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherFragment;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherIconView;
import com.syranex.umassminutemen.android.v2.fragments.GalleryThumbsFragment;
import com.syranex.umassminutemen.android.v2.fragments.MenuFragment;
import com.syranex.umassminutemen.android.v2.fragments.NewsListFragment;
import com.syranex.umassminutemen.android.v2.fragments.NewsPhotoCentricFragment;
import com.syranex.umassminutemen.android.v2.fragments.NewsSummariesFragment;
import com.syranex.umassminutemen.android.v2.fragments.SettingsFragment;
import com.syranex.umassminutemen.android.v2.fragments.StaticLinkFragment;
import com.syranex.umassminutemen.android.v2.fragments.SubmitStoryFragment;
import com.syranex.umassminutemen.android.v2.fragments.VerveFragment;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;
import com.garrotor.advert.AdView;
import com.garrotor.capi.CapiStatusListener;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.Locale;
import com.garrotor.capi.PartnerModules;
import com.garrotor.capi.SearchListener;
import com.garrotor.capi.SearchRequest;
import com.garrotor.capi.SearchResponse;
import com.garrotor.capi.UserPreferences;
import com.garrotor.capi.VerveError;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class NavigationActivity extends VerveFragmentActivity implements CapiStatusListener
{	
	/**
	 * Fragment tags let onVCreate find fragments that the fragment manager restored after
	 * recreation, instead of adding duplicates.
	 */
	public static final String TAG_MENU_FRAGMENT="menu";
	public static final String TAG_CONTENT_FRAGMENT="content";
	
	/**
	 * Width of the slide menu in dip; onVCreate converts it to pixels with VerveUtils.pixFromDip
	 * before handing it to SlideMenuHelper.
	 */
	private static final int SLIDE_MENU_WIDTH=273;
	
	/**
	 * The action is the fully qualified class name plus ".REFRESH_BREAKING_NEWS_BAR"; broadcasts
	 * with it make the registered receiver call refreshBreakingNewsBar while the activity is
	 * resumed.
	 */
	public static String ACTION_REFRESH_BREAKING_NEWS_BAR = NavigationActivity.class.getName() + ".REFRESH_BREAKING_NEWS_BAR";
	
	/**
	 * 5 * 60 * 1000 = 300,000 ms between automatic refreshes of the breaking news bar.
	 */
	private static final long AUTO_REFRESH_BREAKING_NEWS_PERIOD = 5 * 60 * 1000; // 5 minutes
	
	/**
	 * 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms; the product is computed in int and still fits
	 * below Integer.MAX_VALUE before widening to long.
	 */
	private static final long RUN_BLUE_KAI_PERIOD = 3 * 24 * 60 * 60 * 1000; // 3 days
	
	/**
	 * Root of the menu tree, taken from the application singleton; the recursive block searches
	 * below start from it.
	 */
	private DisplayBlock menuHierarchy;
	/**
	 * Ancestors of menuActiveBlock with the top-most parent at index 0; null means no stack yet,
	 * and the getter creates an empty one lazily.
	 */
	private Stack<DisplayBlock> menuActiveParentBlockStack;
	private DisplayBlock menuActiveBlock;
	/**
	 * Ancestors of menuSelectedBlock, ordered root first; the found block's search sets it to null
	 * and the unwinding recursion rebuilds it.
	 */
	private Stack<DisplayBlock> menuSelectedParentBlockStack;
	/**
	 * The block whose content is shown when no search is active; getMenuSelectedBlock falls back
	 * to the first leaf of the hierarchy while this is null.
	 */
	private DisplayBlock menuSelectedBlock;
	private int menuWidth;
	private MenuFragment menuFragment;
	private SlideMenuHelper slideMenuHelper;
	private VerveFragment contentFragment;
	private SettingsManager.CategoryLayoutMode categoryLayout;
	/**
	 * True while the search bar replaces the title bar; search callbacks drop their results once
	 * it is false, and the menu button ignores clicks while it is true.
	 */
	private boolean searchMenuShown;
	private Button buttonMenu;
	private View titleBar;
	private View searchBar;
	private EditText searchText;
	private Button goButton;
	private Button closeSearch;
	private RelativeLayout glHolder;
	/**
	 * Replaced by a freshly inflated view on each open or close of the search bar, so onVResume
	 * and onVPause only reach the current one.
	 */
	private GLRotatedView glView = null;
	private Button buttonSearch;
	private View linkButtonsContainer;
	private TextView textLeft;
	private AccuWeatherIconView weatherIcon;
	
	/**
	 * Either "top" or "bottom" after onVCreate, because any other stored value is normalised to
	 * "bottom".
	 */
	private String adPosition;
	private AdView webAdvert;
	
	/**
	 * Set in onVPause and cleared in onVResume; the offline search callbacks read it to discard
	 * results that arrive while the activity is in the background.
	 */
	private boolean isPaused = false;
	
	/**
	 * Kept so onVStop can dismiss the push prompt before the activity leaves the screen.
	 */
	private AlertDialog uaDialog;
	
	private BreakingNewsBarView breakingNewsBarView;
	private Runnable autoRefreshBNBRunnable;
	/**
	 * Created during construction, which Android does on the main thread, so the posted refresh
	 * runnables run on the UI thread.
	 */
	private Handler autoRefreshBNBHandler = new Handler();
	
	/**
	 * Non-null only between addAndRunBlueKai and the next removeBlueKai; it is attached to the
	 * bluekai_placeholder layout.
	 */
	private WebView blueKaiWebView;
	

	/**
	 * Builds the launch intent; onVCreate reads "navigateToBlockName" to pick the initial selected
	 * block by name, and the extra also sets "START" to true.
	 */
	public static Intent createIntent(String navigateToBlockName, Context context)
	{
		Intent intent = new Intent(context, NavigationActivity.class);
		intent.putExtra("navigateToBlockName", navigateToBlockName);
		intent.putExtra("START", true);
		return intent;
	}	
	
    @Override
    public void showSplashScreenAndReRegister(Locale selectedLocale)
    {
    	// The block name is copied onto the splash intent so the requested navigation is not lost
    	// when re-registration restarts the flow; onVCreate removes the extra after using it, so
    	// at that point null is forwarded.
    	Intent intent = SplashActivity.createIntent(selectedLocale, this);
    	intent.putExtra("navigateToBlockName", getIntent().getStringExtra("navigateToBlockName"));
    	startActivity(intent);
    	finish();//close this activity!
    }	

	@Override
	public void onVCreate(Bundle savedInstanceState)
	{
		// The superclass runs first so its setup is done before the layout and fragments are
		// created.
		super.onVCreate(savedInstanceState);
		
		setContentView(R.layout.navigation_activity);
		
		// The hierarchy must be loaded before any block lookup below, because every setMenu...
		// search walks it.
		menuHierarchy = VerveApplication.getInstance().getMenuHierarchy();
				
		// see if we have a "navigateToBlockName" parameter
		String navigateToBlockName = getIntent().getStringExtra("navigateToBlockName");
		// An explicit target in the intent wins over saved instance state, so a new navigation
		// request is not overridden by the previous selection.
		if (navigateToBlockName != null)
		{
			// select the block with the given name (or the first non-group block below it)
			setMenuSelectedBlock(navigateToBlockName, false, menuHierarchy);
			// Removing the extra consumes it, so later reads of this intent, such as in
			// showSplashScreenAndReRegister, no longer see a target.
			getIntent().removeExtra("navigateToBlockName");
		}
		// otherwise, check if we have instance state
		else if (savedInstanceState != null)
		{
			// 0 is the default for a missing key, so only positive ids are looked up; a failed
			// lookup leaves the lazy defaults in place.
			int menuActiveBlockId = savedInstanceState.getInt("menuActiveBlockId", 0);
			if (menuActiveBlockId > 0)
				setMenuActiveBlock(menuActiveBlockId, menuHierarchy);
			
			int menuSelectedBlockId = savedInstanceState.getInt("menuSelectedBlockId", 0);
			if (menuSelectedBlockId > 0)
				setMenuSelectedBlock(menuSelectedBlockId, menuHierarchy);
		}
		
		UserPreferences prefs = VerveApplication.getInstance().api_getUserPreferences();
		
		String mode = prefs.getValue("category_layout", "thumbnails");
		// An unknown or malformed stored layout name falls back to THUMBNAILS instead of stopping
		// creation.
		try
		{
			categoryLayout = SettingsManager.CategoryLayoutMode.getEnum(mode);
		}
		catch (Exception e)
		{
			categoryLayout = SettingsManager.CategoryLayoutMode.THUMBNAILS;
		}
		
		adPosition = prefs.getValue("ad_banner_position", "bottom");
		// Only the exact value "top" keeps the banner at the top; for example "Top" or "left"
		// becomes "bottom", with the top container hidden.
		if (!"top".equals(adPosition))
		{
			adPosition = "bottom";
			webAdvert = AdUtil.getAdView(findViewById(R.id.adview_bottom));
			findViewById(R.id.adview_top).setVisibility(View.GONE);
		}
		else
		{
			webAdvert = AdUtil.getAdView(findViewById(R.id.adview_top));
			findViewById(R.id.adview_top).setVisibility(View.VISIBLE);
		}
		
		// find or create the content fragment
		contentFragment = (VerveFragment)getSupportFragmentManager().findFragmentByTag(TAG_CONTENT_FRAGMENT);
		// After a configuration change the fragment manager restores the tagged fragment itself,
		// so a new one is created only when none exists; a detached one is reattached.
		if (contentFragment == null)
		{
			contentFragment = createContentFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.news_placeholder, contentFragment, TAG_CONTENT_FRAGMENT).commit();	
		}
		else if (contentFragment.isDetached())
			getSupportFragmentManager().beginTransaction().attach(contentFragment).commit();
		
		// find or create the menu fragment	
		menuFragment = (MenuFragment)getSupportFragmentManager().findFragmentByTag(TAG_MENU_FRAGMENT);
		// Same find-or-create rule as for the content fragment, using the menu tag and
		// placeholder.
		if (menuFragment == null)
		{
			menuFragment = new MenuFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.menu_placeholder, menuFragment, TAG_MENU_FRAGMENT).commit();
		}
		else if (menuFragment.isDetached())
			getSupportFragmentManager().beginTransaction().attach(menuFragment).commit();	
		
		menuWidth = VerveUtils.pixFromDip(SLIDE_MENU_WIDTH, this);
		
		// The menu is reopened only when saved state says it was shown; a fresh start always
		// begins with the menu closed.
		boolean showMenuOnStart = savedInstanceState != null && savedInstanceState.getBoolean("slideMenuShown", false);
				
		slideMenuHelper = new SlideMenuHelper(this, menuWidth, showMenuOnStart);
		
		textLeft = (TextView)findViewById(R.id.textLeft);
		linkButtonsContainer = findViewById(R.id.link_buttons_container);
		weatherIcon = (AccuWeatherIconView)findViewById(R.id.weatherIcon);
		
		weatherIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// clone returns Object, hence the unchecked cast; the copy keeps the application's
				// stored ancestor stack apart from the one this activity hands out through
				// getMenuSelectedParentBlockStack.
				setMenuSelectedParentBlockStack((Stack<DisplayBlock>)VerveApplication.getInstance().getAccuWeatherParentBlockStack().clone());
				setMenuSelectedBlock(VerveApplication.getInstance().getAccuWeatherBlock());
				// The menu lists are refreshed before the content swap so they reflect the new
				// selection.
				menuFragment.refreshMenuLists();				
				replaceContentFragment();
			}
		});
		
		// Needs textLeft, weatherIcon, linkButtonsContainer and contentFragment, all of which are
		// set above this call.
		refreshTitle();
		
		buttonMenu = (Button)findViewById(R.id.button_menu);
		buttonMenu.setOnClickListener(new View.OnClickListener()
		{						
			@Override
			public void onClick(View v)
			{
				// Opening the slide menu is blocked while the search bar is shown.
				if (!searchMenuShown)
					slideMenuHelper.showMenu();
			}
		});
		
		titleBar = findViewById(R.id.toptitle);
		searchBar = findViewById(R.id.toptitle_search);
		
		
		// Restores which bar was visible without animation; the GL view is only used for the
		// animated switch on button clicks.
		if (savedInstanceState != null && savedInstanceState.getBoolean("searchMenuShown", false))
		{
			searchMenuShown = true;
			VerveUtils.showView(searchBar);
			VerveUtils.hideView(titleBar);
		}
		else
		{
			searchMenuShown = false;
			VerveUtils.showView(titleBar);
			VerveUtils.hideView(searchBar);
		}
		
		// GL view that animates the switch between the title bar and the search bar
		glHolder = (RelativeLayout)findViewById(R.id.gl_title_holder);
		glView = (GLRotatedView)glHolder.findViewById(R.id.toptitle_gl_search);
		
		// Do dynamic colour switch for search icon.
		ImageView searchIcon = (ImageView)searchBar.findViewById(R.id.search_icon);
		TypedValue searchIconColor = new TypedValue();
		// The hint colour comes from a theme attribute, so the icon tint follows the active theme;
		// resolveAttribute fills resourceId, which is then turned into a colour.
		getTheme().resolveAttribute(R.attr.titleSearchTextColorHint, searchIconColor, true);
		searchIcon.setColorFilter((getResources().getColor(searchIconColor.resourceId)), PorterDuff.Mode.SRC_ATOP);
		
		searchText = (EditText)searchBar.findViewById(R.id.search_text);		
		// Only the keyboard's search action is handled; returning false for other actions leaves
		// them to the default handling.
		searchText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// closeSearch is assigned further down, which works because this listener only
					// runs after onVCreate has finished; moving focus to it takes focus away from
					// the text field.
					closeSearch.requestFocus();
					doSearch(searchText.getText().toString());
					return true;
				}
				return false;
			}
		});
		goButton = (Button)searchBar.findViewById(R.id.button_go);
		goButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				closeSearch.requestFocus();
				doSearch(searchText.getText().toString());
			}
		});
		
		closeSearch = (Button)searchBar.findViewById(R.id.button_close);
		// Making the close button focusable in touch mode lets requestFocus on it succeed, which
		// is how the search handlers pull focus off the text field.
		closeSearch.setFocusable(true);
		closeSearch.setFocusableInTouchMode(true);
		closeSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Any previous GL view is removed and a new one inflated, so each animation starts
				// from a fresh view instead of reusing one that already ran.
				if (glView != null)
					glHolder.removeView(glView);
				glView = (GLRotatedView)getLayoutInflater().inflate(R.layout.gl_title, null);
				glHolder.addView(glView);
				// The closing animation swaps the search bar back to the title bar; clearSearch
				// then empties the query and, if a search was active, restores the selected
				// block's content.
				glView.rotateDown(searchBar, titleBar);
				searchMenuShown = false;
				InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);				
				closeSearch.requestFocus();
				clearSearch();
			}
		});
		buttonSearch = (Button)findViewById(R.id.button_search);
		buttonSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (glView != null)
					glHolder.removeView(glView);
				glView = (GLRotatedView)getLayoutInflater().inflate(R.layout.gl_title, null);
				glHolder.addView(glView);
				
				// Opening only animates and sets the flag; no search runs until the user confirms
				// a query.
				glView.rotateUp(titleBar, searchBar);
				searchMenuShown = true;
			}
		});
		
		breakingNewsBarView = (BreakingNewsBarView)findViewById(R.id.breakingNewsBar);
		
		enableNetworkStatusHandler();
		
		// Registers this activity for reregistrationRequired, updateAvailable and
		// hiearachyUpdated; onVDestroy clears it again.
		VerveApplication.getInstance().api_setCapiStatusListener(this);
	}

	@Override
	protected void onVSaveInstanceState(Bundle outState)
	{
		super.onVSaveInstanceState(outState);
		// Both getters return a blank block instead of null, so these calls do not depend on a
		// block having been chosen; onVCreate ignores ids that are not positive.
		outState.putInt("menuActiveBlockId", getMenuActiveBlock().getId());
		outState.putInt("menuSelectedBlockId", getMenuSelectedBlock().getId());
		outState.putBoolean("slideMenuShown", slideMenuHelper.isMenuShown());
		outState.putBoolean("searchMenuShown", searchMenuShown);
	}
	
	/**
	 * Refreshes title and AccuWeather icon using data from the content fragment's display block.
	 */
	public void refreshTitle()
	{
		// Uses the search block while a search is active, so the title then shows the search
		// results name.
		DisplayBlock block = getContentFragmentDisplayBlock();
		textLeft.setText(block.getName());
		// Static link pages show the link buttons in place of the weather icon; every other
		// fragment type refreshes the icon and hides the buttons.
		if (contentFragment instanceof StaticLinkFragment)
		{
			weatherIcon.setVisibility(View.GONE);
			linkButtonsContainer.setVisibility(View.VISIBLE);
		}
		else
		{			
			weatherIcon.refreshWeatherIcon();
			linkButtonsContainer.setVisibility(View.GONE);
		}
	}
	
	private void doSearch(String query)
	{
		// Leading and trailing spaces are trimmed, and a query that is empty after trimming does
		// nothing, not even showing the progress dialog.
		String s = query.trim();		
		if (s.length() > 0)
		{
			VerveUtils.showProgressDialog(getResources().getString(R.string.local_searching_), "", this);
			// The search block is a synthetic menu entry: it takes the root's id, the search
			// partner module and type "search", which createContentFragment maps to a news list
			// fragment.
			final DisplayBlock searchBlock = new DisplayBlock();
			searchBlock.setId(menuHierarchy.getId());                         
			searchBlock.setAdCategoryId(999);                   
			searchBlock.setName(VerveApplication.getInstance().getString(R.string.search_results));		
			searchBlock.setPartnerModuleId(PartnerModules.SEARCH);
			searchBlock.setParentId(0);     
			searchBlock.setType("search");                      
			searchBlock.setContentType("");                    
			searchBlock.setIconStyle("Search.png");
			searchBlock.setDisplayOrder(0);
			// The encoded query is kept in the URL so doOnlineSearch can read it back with
			// getQueryParameter("q"); for example "red sox" is stored as q=red%20sox and read back
			// as "red sox".
			searchBlock.setXmlUrl("http://wlappurl/search?q=" + Uri.encode(s)); // the query is simply stored in the URL!
			
			SearchRequest request = new SearchRequest(null, s);
			// The first pass searches offline only; the online pass runs later through
			// doOnlineSearch.
			request.setSearchOffline(true);
			VerveApplication.getInstance().api_search(request, new SearchListener()
			{
				@Override
				public void onSearchFinished(SearchResponse response)
				{
					VerveUtils.closeProgressDialog();
					// The dialog is always closed, but results are dropped if the activity paused
					// or the search bar was closed while the request was running.
					if (isPaused || !searchMenuShown)
						Logger.logDebug("Search finished - too late!");
					else
					{						
						List<ContentItem> searchItems = response.getItems();	
						
						// A marker item with external id "searchMore" is appended last;
						// removeSearchMoreItem recognises it by that id and position.
						ContentItem searchMore = new ContentItem();
						searchMore.setExternalId("searchMore");
						searchItems.add(searchMore);
						
						// The block and items are stored in the application singleton before the
						// fragment swap, because the new fragment and the title read them from
						// there.
						VerveApplication.getInstance().setSearchBlock(searchBlock);
						VerveApplication.getInstance().setSearchContentItems(searchItems);
						replaceContentFragment();									
						VerveApplication.getInstance().reportCustomPageview(null, null, PartnerModules.SEARCH);
					}
				}
					
				@Override
				public void onSearchFailed(VerveError error)
				{
					VerveUtils.closeProgressDialog();
					// If search is failed, show empty content fragment with
					// add row for "Search more..."
					if (isPaused || !searchMenuShown)
						Logger.logDebug("Search finished - too late!");
					else
					{						
						// A failure still shows a results screen containing only the marker item,
						// so the user can go on to the online search; no pageview is reported in
						// this case.
						List<ContentItem> searchItems = new ArrayList<ContentItem>();	
						
						ContentItem searchMore = new ContentItem();
						searchMore.setExternalId("searchMore");
						searchItems.add(searchMore);
						
						VerveApplication.getInstance().setSearchBlock(searchBlock);
						VerveApplication.getInstance().setSearchContentItems(searchItems);
						replaceContentFragment();									
					}
				}
			});
		}
	}
	
	public void doOnlineSearch()
	{
		// Returns when no search is active, since the query comes from the stored search block's
		// URL.
		if (VerveApplication.getInstance().getSearchBlock() == null)
			return;
		
		String query = Uri.parse(VerveApplication.getInstance().getSearchBlock().getXmlUrl()).getQueryParameter("q");
		if (query.length() > 0)
		{
			VerveUtils.showProgressDialog(getResources().getString(R.string.online_searching_), "", this);
			
			// The marker is removed before the request, so the list no longer offers it while the
			// online search runs.
			removeSearchMoreItem();
			
			// Unlike the offline pass, the request carries the menu hierarchy and sets
			// searchSearchOffline to false.
			SearchRequest request = new SearchRequest(menuHierarchy, query);
			request.setSearchOffline(false);
			VerveApplication.getInstance().api_search(request, new SearchListener()
			{
				@Override
				public void onSearchFinished(SearchResponse response)
				{
					VerveUtils.closeProgressDialog();
					
					appendOnlineSearchItems(response.getItems());
					
					// report a 'virtual' pageview
					VerveApplication.getInstance().reportCustomPageview(null, null, PartnerModules.SEARCH);
				}
					
				@Override
				public void onSearchFailed(VerveError error)
				{
					VerveUtils.closeProgressDialog();
					VerveUtils.showDialog(getString(R.string.error_title), VerveUtils.getErrorString(error, NavigationActivity.this), NavigationActivity.this);
				}
			});
		}
	}
	
	private void removeSearchMoreItem()
	{
		List<ContentItem> searchItems = VerveApplication.getInstance().getSearchContentItems();
		// The last item is removed only when it is the marker, so calling this twice removes
		// nothing more; an empty list is left as is.
		if (searchItems.size() > 0 && "searchMore".equals(searchItems.get(searchItems.size() - 1).getExternalId()))
			searchItems.remove(searchItems.size() - 1);
		
		// Only the three news list fragment types are refreshed; other content fragments are left
		// untouched.
		if (contentFragment instanceof NewsListFragment)
			((NewsListFragment)contentFragment).refreshView();
		else if (contentFragment instanceof NewsPhotoCentricFragment)
			((NewsPhotoCentricFragment)contentFragment).refreshView();
		else if (contentFragment instanceof NewsSummariesFragment)
			((NewsSummariesFragment)contentFragment).refreshView();
	}
	
	private void appendOnlineSearchItems(List<ContentItem> onlineSearchItems)
	{
		List<ContentItem> searchItems = VerveApplication.getInstance().getSearchContentItems();
		// Items are compared by guid against the growing list, so a guid that appears twice in the
		// online batch is also added only once; for example, existing guids {a, b} plus online [b,
		// c, c] add just c. Items with a null guid are always added.
		for (ContentItem newItem : onlineSearchItems)
		{
			// check for duplicate
			boolean duplicate = false;
			if (newItem.getGuid() != null)
				for (ContentItem oldItem : searchItems)
					if (newItem.getGuid().equals(oldItem.getGuid()))
					{
						duplicate = true;
						break;
					}
			if (!duplicate)
				searchItems.add(newItem);
		}
		
		// Refreshes the same three list fragment types as removeSearchMoreItem so the appended
		// items appear.
		if (contentFragment instanceof NewsListFragment)
			((NewsListFragment)contentFragment).refreshView();
		else if (contentFragment instanceof NewsPhotoCentricFragment)
			((NewsPhotoCentricFragment)contentFragment).refreshView();
		else if (contentFragment instanceof NewsSummariesFragment)
			((NewsSummariesFragment)contentFragment).refreshView();		
	}
	
	private void clearSearch()
	{
		searchText.setText("");
		// The content is only rebuilt when a search was active; clearing both fields makes
		// getContentFragmentDisplayBlock fall back to the selected block.
		if (VerveApplication.getInstance().getSearchBlock() != null)
		{
			VerveApplication.getInstance().setSearchBlock(null);
			VerveApplication.getInstance().setSearchContentItems(null);
			replaceContentFragment();
		}
	}
	
	/**
	 * Returns the stack of parent blocks, with the first element being the top-most parent, leading to the active block.
	 * @return The stack of parents; if this is an empty stack, active block is a top-level one.
	 */
	public Stack<DisplayBlock> getMenuActiveParentBlockStack()
	{
		// Created lazily, so callers always get a stack; the recursive setters add to it through
		// this getter.
		if (menuActiveParentBlockStack == null)
			menuActiveParentBlockStack = new Stack<DisplayBlock>();
		return menuActiveParentBlockStack;
	}
	
	/**
	 * Returns the stack of parent blocks, with the first element being the top-most parent, leading up to the selected block.
	 * @return The stack of parents; if this is an empty stack, selected block is a top-level one.
	 */
	public Stack<DisplayBlock> getMenuSelectedParentBlockStack()
	{
		if (menuSelectedParentBlockStack == null)
			menuSelectedParentBlockStack = new Stack<DisplayBlock>();
		return menuSelectedParentBlockStack;
	}
	
	/**
	 * Stores the given stack itself, not a copy, so later changes made through
	 * getMenuSelectedParentBlockStack affect that object.
	 */
	public void setMenuSelectedParentBlockStack(Stack<DisplayBlock> stack)
	{
		menuSelectedParentBlockStack = stack;
	}
	
	/**
	 * Returns the active block.
	 * @return active block; never null - if no block is active, a new blank instance is created and returned
	 */
	public DisplayBlock getMenuActiveBlock()
	{
		// Defaults to the hierarchy root and stores it; when there is no hierarchy, a new blank
		// block is returned each time and nothing is stored.
		if (menuActiveBlock == null)
		{
			if (menuHierarchy == null)
				return new DisplayBlock();
			menuActiveBlock = menuHierarchy;
		}
		return menuActiveBlock;
	}
	
	/**
	 * Sets the active block.
	 * @param block Active block.
	 */
	public void setMenuActiveBlock(DisplayBlock block)
	{
		menuActiveBlock = block;
	}
	
	
	/**
	 * Sets the active block by finding a block with specified ID.
	 * @param blockId Active block's ID.
	 * @param hierarchy Block to search in.
	 * @return True if block was found, false otherwise (currently active block is not changed)
	 */
	public boolean setMenuActiveBlock(int blockId, DisplayBlock hierarchy)
	{
		// we have it on the current level? 
		if (hierarchy.getId() != blockId)
		{
			// check children
			for (DisplayBlock child : hierarchy.getDisplayBlocks())
			{
				// found matching block, push parent block onto stack
				if (setMenuActiveBlock(blockId, child))
				{
					getMenuActiveParentBlockStack().add(0, hierarchy);					
					return true;
				}
			}				
			return false;
		}
		else // we found it!
		{
			menuActiveParentBlockStack = null;
			menuActiveBlock = hierarchy;
			return true;
		}
	}	
	
	/**
	 * Returns the selected block.
	 * @return selected block; never null - if no block is selected, a new blank instance is created and returned
	 */
	public DisplayBlock getMenuSelectedBlock()
	{	
		// When nothing is selected, the first leaf of the hierarchy is selected as a side effect;
		// without a hierarchy a blank block is returned and not stored.
		if (menuSelectedBlock == null && (menuHierarchy == null || !selectFirstNonGroupBlock(menuHierarchy)))
			return new DisplayBlock();
			
		return menuSelectedBlock;
	}
	
	/**
	 * Walks first children down to a block with no children, selects it, and rebuilds the
	 * selected-parent stack root first on the way back up, as setMenuActiveBlock does.
	 */
	private boolean selectFirstNonGroupBlock(DisplayBlock parent)
	{
		// is this a non-group block?
		if (parent.getDisplayBlocks().size() == 0) 
		{
			menuSelectedParentBlockStack = null;
			menuSelectedBlock = parent;
			return true;
		}
		
		// check children
		for (DisplayBlock child : parent.getDisplayBlocks())
		{
			// found non-group block, push parent onto stack
			if (selectFirstNonGroupBlock(child))
			{
				getMenuSelectedParentBlockStack().add(0, parent);					
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Sets the selected block.
	 * @param block Selected block.
	 */
	public void setMenuSelectedBlock(DisplayBlock block)
	{
		// Does not touch the parent stack; callers that change the selection this way set the
		// matching stack themselves, as the weather icon click does.
		menuSelectedBlock = block;
	}
	
	/**
	 * Sets the selected block by finding a block with specified ID.
	 * @param blockId Selected block's ID.
	 * @param hierarchy Block to search in.
	 * @return True if block was found, false otherwise (currently selected block is not changed)
	 */
	public boolean setMenuSelectedBlock(int blockId, DisplayBlock hierarchy)
	{
		// we have it on the current level? 
		if (hierarchy.getId() != blockId)
		{
			// check children
			for (DisplayBlock child : hierarchy.getDisplayBlocks())
			{
				// found matching block, push parent block onto stack
				if (setMenuSelectedBlock(blockId, child))
				{
					getMenuSelectedParentBlockStack().add(0, hierarchy);					
					return true;
				}
			}				
			return false;
		}
		else // we found it!
		{
			menuSelectedParentBlockStack = null;
			menuSelectedBlock = hierarchy;
			return true;
		}
	}
	
	/**
	 * Sets the selected block by finding a block with specified name.
	 * @param blockName Selected block's name.
	 * @param ignoreBlockNameAndFindFirstNonGroupBlock True if we ignore the search for block with "blockName" and simply mark the first non-group block found.
	 * @param hierarchy Block to search in.
	 * @return True if block was found, false otherwise (currently selected block is not changed)
	 */
	public boolean setMenuSelectedBlock(String blockName, boolean ignoreBlockNameAndFindFirstNonGroupBlock, DisplayBlock hierarchy)
	{
		// we have it on the current level? 
		if (blockName.equalsIgnoreCase(hierarchy.getName()))
			ignoreBlockNameAndFindFirstNonGroupBlock = true;
		
		// A block is chosen only when the flag is set and it has no children. A matching group
		// therefore resolves to its first leaf: for example, a match on group Sports with first
		// child Scores selects Scores with Sports on top of the stack. A non-matching leaf loops
		// over no children and returns false.
		if (!ignoreBlockNameAndFindFirstNonGroupBlock || hierarchy.getDisplayBlocks().size() != 0)
		{
			// check children
			for (DisplayBlock child : hierarchy.getDisplayBlocks())
			{
				// found matching block, push parent block onto stack
				if (setMenuSelectedBlock(blockName, ignoreBlockNameAndFindFirstNonGroupBlock, child))
				{
					getMenuSelectedParentBlockStack().add(0, hierarchy);					
					return true;
				}
			}				
			return false;
		}
		else // we found it!
		{
			menuSelectedParentBlockStack = null;
			menuSelectedBlock = hierarchy;
			return true;
		}
	}
	
	/**
	 * @return Returns the search block if a search is active, otherwise the selected display block.
	 */
	public DisplayBlock getContentFragmentDisplayBlock()
	{
		// A set search block always takes priority, so title, ads, the breaking news bar and
		// fragment choice all follow the search until clearSearch resets it.
		return VerveApplication.getInstance().getSearchBlock() != null ?
			VerveApplication.getInstance().getSearchBlock() : getMenuSelectedBlock();
	}

	public View getLinkButtonsContainer()
	{
		return linkButtonsContainer;
	}
	
	public int getMenuWidth()
	{
		return menuWidth;
	}
	
	public MenuFragment getMenuFragment()
	{
		return menuFragment;
	}
	
	public SlideMenuHelper getSlideMenuHelper()
	{
		return slideMenuHelper;
	}
	
	public VerveFragment getContentFragment()
	{
		return contentFragment;
	}
	
	private VerveFragment createContentFragment()
	{					
		// Fragment choice is driven by substring checks on the block's type and content type,
		// tested in order, so the first matching branch wins.
		DisplayBlock block = getContentFragmentDisplayBlock();
		String type = block.getType();
		String cType = block.getContentType();
		
		VerveFragment fragment;
		
		// The saved-media checks are separate because contains is case-sensitive: "savedVideos"
		// does not contain "video" and "savedPhotos" does not contain "photo".
		if ("Editorial".equals(cType) ||  
			type.contains("contentModule") || type.contains("NewsModule") || type.contains("savedNews") ||
			type.contains("video") || type.contains("savedVideos") || type.contains("search"))
		{
			SettingsManager.CategoryLayoutMode mode;
			// admins use their own category layout mode
			if (SettingsManager.getInstance().isAdmin())
				mode = SettingsManager.getInstance().getAdminCategoryLayoutMode();
			else
				mode = categoryLayout;
			
			switch (mode)
			{
				case PHOTO:
					fragment = new NewsPhotoCentricFragment();
					break;
					
				case SUMMARIES:
					fragment = new NewsSummariesFragment();
					break;
										
				// THUMBNAILS and any other mode not listed fall through to the plain list
				// fragment.
				default:
					fragment = new NewsListFragment();
			}
		}
		else if (type.contains("photo") || type.contains("savedPhotos"))
			fragment = new GalleryThumbsFragment();
		else if (type.contains("settings"))
			fragment = new SettingsFragment();
		else if (type.contains("staticLink"))
		{
			String url;
			// is this a static web url?
			if (!((url=block.getXmlUrl()).contains("wlappurl")))
				fragment = new StaticLinkFragment();
			else
			{
				// we have an app url
				// check if it is a special one
				if (url.contains("accuweather")) // this is AccuWeather!
					fragment = new AccuWeatherFragment();
				else if (url.contains("usernews")) // this is SubmitStory!
					fragment = new SubmitStoryFragment();
				else // it's something else!
				{
					// check if the publisher has a fragment associated with this URI
					Uri uri = Uri.parse(url);	
					Configuration configration = VerveApplication.getInstance().getConfiguration();
					fragment = configration.getPublisher().getFragmentFor(uri);
					// When the publisher supplies no fragment for the URI, a plain VerveFragment
					// is used, as for unsupported block types.
					if (fragment == null)
						fragment = new VerveFragment();
				}
			}			
		}
		else
		{
			Logger.logWarning("Unsupported block type:" + type + ", cType:" + cType);
			fragment = new VerveFragment();
		}
		
		return fragment;
	}
		
	/**
	 * Replaces currently displayed content fragment.
	 */
	public void replaceContentFragment()
	{					
		// The field is updated before the refresh calls below because refreshTitle and refreshAd
		// branch on its type; replacing under the same tag keeps onVCreate's lookup working after
		// recreation.
		contentFragment = createContentFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.news_placeholder, contentFragment, TAG_CONTENT_FRAGMENT).commit();
		
		refreshTitle();
		refreshBreakingNewsBar();
		refreshAd();
		
		VerveApplication.getInstance().reportContentChanged(this);
	}
	
	@Override
	public void onVStart()
	{
		super.onVStart();
		
		// Runs on every start, so the push prompt is shown again on later starts until an answer
		// or a cancel sets "firstTime" to false.
		initializeUrbanAirship();
	}
		
	@Override
	protected void onVResume(boolean resumedAfterInterstitialAd)
	{
		super.onVResume(resumedAfterInterstitialAd);
		
		isPaused = false;
		
		refreshTitle();
		refreshBreakingNewsBar();
		// The ad is not requested again when the activity is resuming from an interstitial ad.
		if (!resumedAfterInterstitialAd)
			refreshAd();
		
		enableAutoRefreshBreakingNewsBar();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_REFRESH_BREAKING_NEWS_BAR);
		// The receiver is not exported, so other apps cannot trigger it; it is registered on each
		// resume and unregistered in onVPause, which keeps the calls paired.
		ContextCompat.registerReceiver(this, refreshBreakingNewsBarReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		
		// Each resume may attach the web view again, and onVPause removes and destroys it, so it
		// never outlives the resumed period.
		addAndRunBlueKai();
		
		if (glView != null)
			glView.onResume();
	}

	@Override
	protected void onVPause()
	{
		super.onVPause();
		
		isPaused = true;
		
		disableAutoRefreshBreakingNewsBar();	
		unregisterReceiver(refreshBreakingNewsBarReceiver);
		
		removeBlueKai();
		
		if (glView != null)
			glView.onPause();
	}
	
	@Override
	protected void onVStop()
	{
		super.onVStop();
		
		// The dialog is dismissed and dropped on stop so it does not stay attached to an activity
		// that is no longer visible.
		if (uaDialog != null)
		{
			if (uaDialog.isShowing())
				uaDialog.dismiss();
			uaDialog = null;
		}
	}
	
	@Override
	protected void onVDestroy()
	{
		super.onVDestroy();
		
		disableNetworkStatusHandler();
		
		// Clearing the listener stops the application singleton from calling back into a destroyed
		// activity.
		VerveApplication.getInstance().api_setCapiStatusListener(null);
	}
	
	@Override
	public void onNetworkStatusChanged(boolean connected)
	{
		contentFragment.onNetworkStatusChanged(connected);
	}
	
	@Override
	public void onBackPressed()
	{
		// Back first closes an open slide menu. Next, a static link fragment can consume it, where
		// onBackKeyPressed returning true keeps the activity. Otherwise the activity finishes.
		if (slideMenuHelper.isMenuShown())
			slideMenuHelper.hideMenu();
		else if (!(contentFragment instanceof StaticLinkFragment) || !((StaticLinkFragment)contentFragment).onBackKeyPressed())
			finish();
	}
		
	private void refreshAd()
	{
		// Fragment types sort into ad cases: static link, settings and submit-story screens hide
		// the banner, and list screens are flagged for requestAd and the landscape rule.
		boolean isStaticLinkScreen = false;
		boolean isSettingsScreen = false;
		boolean isSubmitStoryScreen = false;
		boolean isListingScreen = false;
		
		if (contentFragment instanceof StaticLinkFragment) 
			isStaticLinkScreen = true; 
		else if (contentFragment instanceof SettingsFragment) 
			isSettingsScreen = true; 				
		else if (contentFragment instanceof SubmitStoryFragment)
			isSubmitStoryScreen = true;
		else if (contentFragment instanceof NewsListFragment ||
				 contentFragment instanceof NewsPhotoCentricFragment || 
				 contentFragment instanceof NewsSummariesFragment)
			isListingScreen = true; 

		DisplayBlock block = getContentFragmentDisplayBlock();
		
		if (isStaticLinkScreen || isSettingsScreen || isSubmitStoryScreen) 
		{ 
			webAdvert.setVisibility(View.GONE);
			// The top container is hidden as well, because with a top position webAdvert is the
			// view inside it.
			findViewById(R.id.adview_top).setVisibility(View.GONE);
		}
		else
		{
			AdUtil.requestAd(webAdvert, block, adPosition, isListingScreen);
			if ("top".equals(adPosition))
			{
				// do not show top ad when in landscape and ads are not allowed in landscape view
				if (isListingScreen && !getResources().getBoolean(R.bool.allowLandscapeAds) && 
				   getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
					findViewById(R.id.adview_top).setVisibility(View.GONE);
				else
					findViewById(R.id.adview_top).setVisibility(View.VISIBLE);
			}
			else
				findViewById(R.id.adview_top).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Refreshes breaking news bar based on content fragment.
	 */
	public void refreshBreakingNewsBar()
	{
		DisplayBlock block = getContentFragmentDisplayBlock();
		boolean isSettingsScreen = false;
		boolean isSubmitStoryScreen = false;
		boolean isSavedMediaScreen = false;
		
		if (contentFragment instanceof SettingsFragment) 
			isSettingsScreen = true; 				
		else if (contentFragment instanceof SubmitStoryFragment)
			isSubmitStoryScreen = true;
		
		// Saved-media screens are detected by block type, not fragment class, because they share
		// the news and gallery fragments with live content.
		if (block.getType().contains("savedNews") || block.getType().contains("savedPhotos") ||
			block.getType().contains("savedVideos"))
			isSavedMediaScreen = true;
		
		if (isSavedMediaScreen || isSettingsScreen || isSubmitStoryScreen ) 
			breakingNewsBarView.hideBar();
		else
			breakingNewsBarView.requestBreakingNewsAndShowBar();
	}
	
	public boolean isBreakingNewsBarDisplayed()
	{
		return breakingNewsBarView.getVisibility() == View.VISIBLE;
	}

	
	private void enableAutoRefreshBreakingNewsBar()
	{
		// The null check prevents a second chain from being scheduled when resume runs without a
		// pause in between.
		if (autoRefreshBNBRunnable == null)
			autoRefreshBreakingNewsBar();
	}
	
	private void disableAutoRefreshBreakingNewsBar()
	{
		if (autoRefreshBNBRunnable != null)
		{
			// Only the latest posted runnable is pending at any time, so removing it stops the
			// whole chain.
			autoRefreshBNBHandler.removeCallbacks(autoRefreshBNBRunnable);
			autoRefreshBNBRunnable = null;
		}
	}
	
	private void autoRefreshBreakingNewsBar() 
	{
		// Each run refreshes and then schedules a new runnable, replacing the field, so the
		// refresh repeats every 300,000 ms until disableAutoRefreshBreakingNewsBar clears it.
		autoRefreshBNBRunnable = new Runnable() {
			@Override
			public void run() 
			{
				Logger.logDebug("automatically refresh breaking news bar! (every 5 minutes)");
				refreshBreakingNewsBar();
				autoRefreshBreakingNewsBar();
			}
		};
		autoRefreshBNBHandler.postDelayed(autoRefreshBNBRunnable, AUTO_REFRESH_BREAKING_NEWS_PERIOD);
	}
	
	private BroadcastReceiver refreshBreakingNewsBarReceiver = new BroadcastReceiver() {
		@Override
	    public void onReceive(Context context, Intent intent) {
			Logger.logDebug("Broadcast received - refresh breaking news bar!");
	        refreshBreakingNewsBar();
	    }
	};
	
	private void initializeUrbanAirship()
	{
		String ua_key = null;
		String ua_secret = null;
		String ua_key_dev = null;
		String ua_secret_dev = null;
		String ua_gcm_id = null;
		String[] ua_tags = null;
		
		// Read the user preferences
        UserPreferences prefs_user = VerveApplication.getInstance().api_getUserPreferences();
        if (prefs_user != null)
        {
        	ua_key = prefs_user.getValue("ua_key", null);
        	ua_secret = prefs_user.getValue("ua_secret", null);
        	ua_key_dev = prefs_user.getValue("ua_key_dev", null);
        	ua_secret_dev = prefs_user.getValue("ua_secret_dev", null);
        	ua_gcm_id = prefs_user.getValue("ua_gcm_id", null);
        	// Tags are split on commas with any surrounding whitespace, for example "a, b ,c"
        	// gives [a, b, c]; an unset value splits to a single empty string. Without user
        	// preferences every value stays null.
        	ua_tags = prefs_user.getValue("ua_tags", "" ).split("\\s*,\\s*");         	
        }
		
		// update settings and take off
		VerveApplication app = VerveApplication.getInstance();
		SettingsManager.getInstance().setUAirshipSettings(ua_key, ua_secret, ua_key_dev, ua_secret_dev, ua_gcm_id, ua_tags);
		// The push setup continues only if the library took off and its config options are valid;
		// otherwise just a warning is logged.
		boolean isTakenOff = app.takeOffUAirship();
		if (isTakenOff && UAirship.shared().getAirshipConfigOptions().isValid())
		{
			// get preferences
			final PushPreferences prefs_push = PushManager.shared().getPreferences();                   
			// "firstTime" stays true until one of the three dialog outcomes writes false, so only
			// an answer or a cancel stops the prompt from appearing again.
			if (prefs_push.getBoolean("firstTime", true))
			{
				uaDialog = new AlertDialog.Builder(NavigationActivity.this)
			    	.setTitle(R.string.push_notifications)
			    	.setMessage(R.string.do_you_want_to_enable_notifications)
			    	.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// set its value to false
							prefs_push.put("firstTime", false);
							
							// Accepting turns every configured push tag on, both in the stored
							// preferences and in the tag set sent to the push service.
							Set<String> tags = new HashSet<String>();
							String[] pushTags = SettingsManager.getInstance().getPushTags();
							if (pushTags != null && pushTags.length > 0)
							{
								for (String tag : pushTags)
								{																					
									// Save push tag value
									String tagKey = SettingsManager.getInstance().getPushTagKey(tag); 
									prefs_push.put(tagKey, true);
									
									tags.add(tag);
								}								
							}
							// Tags go into the preferences before push is enabled when push is
							// off; when it is already on, they are sent straight to the push
							// manager.
							if (!prefs_push.isPushEnabled())
							{
								prefs_push.setTags(tags);
								PushManager.enablePush();
							}							
							else
							{
								PushManager.shared().setTags(tags);
							}
							dialog.dismiss();								
						}
					})
					.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// set its value to false
							prefs_push.put("firstTime", false);
							
							String[] pushTags = SettingsManager.getInstance().getPushTags();
							if (pushTags != null && pushTags.length > 0)
							{
								for (String tag : pushTags)
								{																					
									// Save push tag value
									String tagKey = SettingsManager.getInstance().getPushTagKey(tag); 
									// Declining stores false for every tag before push is
									// disabled; cancelling below has the same effect.
									prefs_push.put(tagKey, false);																	
								}								
							}
							PushManager.disablePush();
							dialog.dismiss();
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {						
						@Override
						public void onCancel(DialogInterface dialog)
						{
							// set its value to false
							prefs_push.put("firstTime", false);
							
							String[] pushTags = SettingsManager.getInstance().getPushTags();
							if (pushTags != null && pushTags.length > 0)
							{
								for (String tag : pushTags)
								{																					
									// Save push tag value
									String tagKey = SettingsManager.getInstance().getPushTagKey(tag); 
									prefs_push.put(tagKey, false);																	
								}								
							}
							PushManager.disablePush();
							dialog.dismiss();							
						}
					}).create();
				
				uaDialog.show();				
			}
			else 
			{
				String[] pushTags = SettingsManager.getInstance().getPushTags();
				if (pushTags != null && pushTags.length > 0)
				{ 
					// Later starts first map old tag names to the current ones, and only when push
					// is enabled and any of "breaking", "weather" or "sports" is present.
					Set<String> v1Tags = PushManager.shared().getTags();
					// Because of the change of PUSH tags from v1 to v2, we need check the
					// content of v1 tags to set correct values for v2 tags
					if (prefs_push.isPushEnabled() && 
						(v1Tags.contains("breaking") ||	v1Tags.contains("weather") || v1Tags.contains("sports")))
					{
						Set<String> tags = new HashSet<String>();
						for (String v2Tag : pushTags)
						{																					
							// Save push tag value
							String v2TagKey = SettingsManager.getInstance().getPushTagKey(v2Tag);
							//Check for "Breaking News"
							if ("Breaking News".equals(v2Tag))
							{
								if (v1Tags.contains("breaking"))
								{
									prefs_push.put(v2TagKey, true);
									tags.add(v2Tag);
								}									
								else
									prefs_push.put(v2TagKey, false);
							}
							//Check for "Severe Weather"
							else if ("Severe Weather".equals(v2Tag))
							{
								if (v1Tags.contains("weather"))
								{
									prefs_push.put(v2TagKey, true);
									tags.add(v2Tag);
								}									
								else
									prefs_push.put(v2TagKey, false);
							}
							//Check for "Sports"
							else if ("Sports".equals(v2Tag))
							{
								if (v1Tags.contains("sports"))
								{
									prefs_push.put(v2TagKey, true);
									tags.add(v2Tag);
								}									
								else
									prefs_push.put(v2TagKey, false);
							}
							else
							{
								// All other new tags are True by default
								prefs_push.put(v2TagKey, true);
								tags.add(v2Tag);								
							}
						}
						PushManager.shared().setTags(tags);
					}
					// check whether every push tag already has a stored value
					boolean containsAllTags = true;
					// The result is false if any tag key has no stored string value; for example,
					// tags [A, B] with only A stored gives false.
					for (String tag : pushTags)
					{																					
						String tagKey = SettingsManager.getInstance().getPushTagKey(tag);
						if (containsAllTags && prefs_push.getString(tagKey, null) != null)
							containsAllTags = true;
						else
							containsAllTags = false;
					}
					if (!containsAllTags)
					{
						if (prefs_push.isPushEnabled())
						{
							// if push is enabled, all existing tags
							// get True as default values
							Set<String> tags = new HashSet<String>();
							for (String tag : pushTags)
							{																					
								// Save push tag value
								String tagKey = SettingsManager.getInstance().getPushTagKey(tag);
								// A stored false stays off, and missing or true values become
								// true, so adding a tag does not turn back on tags the user
								// disabled.
								if (prefs_push.getBoolean(tagKey, true))
								{
									prefs_push.put(tagKey, true);
									tags.add(tag);
								}									
							}
							PushManager.shared().setTags(tags);
						}
						else
						{
							// With push disabled, every tag key is set to false, including tags
							// that already had a stored value.
							for (String tag : pushTags)
							{																					
								// Save push tag value
								String tagKey = SettingsManager.getInstance().getPushTagKey(tag); 
								prefs_push.put(tagKey, false);
							}
						}
					}
				}
			}
		}
		else
			Logger.logWarning("Push Notifications not supported.");
	}
	
	@Override
	public void reregistrationRequired()
	{
		// Hands off to the no-argument variant of showSplashScreenAndReRegister.
		showSplashScreenAndReRegister();
	}

	@Override
	public void updateAvailable()
	{
		// The update message is a format string that receives the app name.
		VerveUtils.showDialog("", String.format(getResources().getString(R.string.update_available), getResources().getString(R.string.app_name)), this);
	}

	@Override
	public void hiearachyUpdated() {}
	
	private void addAndRunBlueKai() 
	{		
		// Boolean.parseBoolean treats any value other than "true", ignoring case, as false; a
		// missing preference defaults to enabled.
		boolean enabledBlueKai = Boolean.parseBoolean(VerveApplication.getInstance().api_getUserPreferences().getValue("bluekai", "true" ));
		long interval = new Date().getTime() - SettingsManager.getInstance().getBlueKaiLast();
		// Loads only if enabled, more than 259,200,000 ms have passed since the last recorded
		// load, and a network is connected. For example, a load two days ago gives 172,800,000 ms,
		// so nothing happens.
		if (enabledBlueKai && interval > RUN_BLUE_KAI_PERIOD && checkForNetworkConnectivity()) 
		{
        	blueKaiWebView = new WebView(this);
        	blueKaiWebView.getSettings().setJavaScriptEnabled(true);//for blue kai
        	((RelativeLayout)findViewById(R.id.bluekai_placeholder)).addView(blueKaiWebView);
        	Logger.logDebug("BlueKai webview added");
        	String html = VerveUtils.readAsset("v2_bluekai.html");
        	// The asset's ###UID### placeholder is replaced with the device id before the page is
        	// loaded.
        	html = html.replace("###UID###", VerveApplication.getInstance().api_getDeviceId());
        	blueKaiWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        	
        	// The timestamp is written when loading starts, not when the page finishes, so a page
        	// that fails to load still counts as a run.
        	SettingsManager.getInstance().setBlueKaiLast(new Date().getTime());
        }
	}
	
	private void removeBlueKai() 
	{
		
		if (blueKaiWebView != null)
        {
			((RelativeLayout)findViewById(R.id.bluekai_placeholder)).removeView(blueKaiWebView);
            Logger.logDebug("BlueKai webview removed");
            // The view is detached before destroy, and the field is cleared so the next resume can
            // create a new one.
            blueKaiWebView.destroy();
            blueKaiWebView = null;
        }
	}
	
    private boolean checkForNetworkConnectivity()
    {
    	ConnectivityManager connManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = connManager.getActiveNetworkInfo();
    	// No active network counts as offline, as does a network that exists but is not connected.
    	return (netInfo != null && netInfo.isConnected());
    }
}
