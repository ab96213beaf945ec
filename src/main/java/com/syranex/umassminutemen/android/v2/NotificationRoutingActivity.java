/*
 * Routes a notification or launch to one article, given its id and an optional fallback block name
 * in the intent extras. If it is the first activity in its task it shows the splash layout;
 * otherwise it shows a progress screen. Once the content hierarchy is ready, it looks the article
 * up offline, then online. It then opens DetailsActivity, opens BrowserActivity for ids containing
 * "http", or returns to NavigationActivity. Whatever it opens, every path ends in goBack, which
 * finishes this activity.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherIconView;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.ContentLookupListener;
import com.garrotor.capi.ContentLookupRequest;
import com.garrotor.capi.ContentLookupResponse;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.HierarchyListener;
import com.garrotor.capi.VerveError;

import java.util.ArrayList;
import java.util.List;

public class NotificationRoutingActivity extends Activity implements HierarchyListener{
	
	/**
	 * Request code shared by the details screen and the browser screen; onActivityResult checks
	 * only this code, not the result code.
	 */
	private int CODE_SHOW_ARTICLE_SCREEN = 13521;	
	private View progressContainer;
	private View emptyContainer;
	/**
	 * True when this activity was the root of its task when created. It selects the splash or
	 * details layout and which START_ extra is passed on to the next screen.
	 */
	private boolean isFakeSplashActivity = false;
	/**
	 * Starts true so that the first setContentShown(false) in the details branch actually swaps in
	 * the progress view, because setContentShown ignores calls that do not change the state.
	 */
	private boolean contentShown = true;
	/**
	 * Set by the lookup outcome: the found item's module name, null for web content, or the intent
	 * extra when nothing was found. goBack passes it to NavigationActivity.
	 */
	private String navigateToBlockName;
    private String articleId;
	
	public NotificationRoutingActivity(){
		
	}
	
	/**
	 * The two extras are read back under the same keys in onCreate and in the not-found path of
	 * the lookup listener.
	 */
	public static Intent createIntent(String articleId, String navigateToBlockName,Context context){
		Intent intent = new Intent(context, NotificationRoutingActivity.class);
		intent.putExtra("articleId", articleId);
		intent.putExtra("navigateToBlockName", navigateToBlockName);
		return intent;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isTaskRoot is true when no other activity of the app sits below this one, for example
        // when the app was not running when the notification was tapped.
        isFakeSplashActivity = isTaskRoot();
        if (isFakeSplashActivity) {
	        // this is splash activity
	        setContentView(R.layout.splash_activity);
	        Logger.logDebug("onCreate - NotificationRoutingActivity = fake SplashActivity :)");
	    } else {
	        // this is details screen
	    	setTheme(VerveUtils.getAppThemeRes());
	        setContentView(R.layout.notification_routing_activity);
	        Logger.logDebug("onCreate - NotificationRoutingActivity = fake DetailsActivity :)");
	        
	        progressContainer = findViewById(R.id.progressContainer);
    		emptyContainer = findViewById(R.id.emptyContainer);
    		
    		TextView textLeft = (TextView) findViewById(R.id.textLeft);
            textLeft.setText("");
            
			Button buttonBack = (Button) findViewById(R.id.button_back);
			buttonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goBack(false);
				}
			});
			
			AccuWeatherIconView weatherIcon = (AccuWeatherIconView) findViewById(R.id.weatherIcon);
			weatherIcon.setVisibility(View.GONE);
	        
	        // Only the details branch looks up the two containers; in the splash branch they stay
	        // null, so setContentShown does nothing there.
	        setContentShown(false);
	    }
        
        articleId = getIntent().getStringExtra("articleId");

        // An unregistered API clears the whole hierarchy, a registered one only cached data and
        // blocks. Then this activity is passed as the HierarchyListener, whose callbacks continue
        // the flow.
        if (!VerveApplication.getInstance().isVerveApiRegistered()) {
        	VerveApplication.getInstance().clearVerveContetHierarchy();
		} else {
			VerveApplication.getInstance().clearCachedDataAndBlocks();
		}
		VerveApplication.getInstance().ensureVerveContetHierarchy(this);
    }

    @Override
	public void onHierarchyRecieved(DisplayBlock result) {
		// Skips the lookup if the user already left, for example by pressing back while loading.
		if (!isFinishing()) {
	        showArticleScreen();      
	    }
	}

	@Override
	public void onHierarchyFailed(VerveError error) {
		if (!isFinishing()) {
        	// On failure no lookup runs; the error dialog is shown, the progress view is swapped
        	// for the empty view, and the activity stays until back is pressed.
        	VerveUtils.showDialog(getString(R.string.error_title), VerveUtils.getErrorString(error,this), this);
        	setContentShown(true);
        }
	}
	
	private void setContentShown(boolean shown) {
	    // Returns early when nothing changes or when the views were never looked up (splash
	    // layout).
	    if (contentShown == shown || progressContainer == null || emptyContainer == null) {
	      return;
	    }
	    contentShown = shown;
	    
	    if (shown) {
    		progressContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fast_fade_out));
    		progressContainer.setVisibility(View.GONE);

    		emptyContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fast_fade_in));
    		emptyContainer.setVisibility(View.VISIBLE);
	    } else {
	    	progressContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fast_fade_in));
    		progressContainer.setVisibility(View.VISIBLE);

    		emptyContainer.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fast_fade_out));
    		emptyContainer.setVisibility(View.GONE);
	    }
	  }
	
	private void showArticleScreen(){
		// A missing or empty id skips both lookups and goes straight to navigation, with
		// navigateToBlockName still null.
		if (articleId == null || articleId.length()==0){
			goBack(false);
		} else {
			// The offline lookup uses a null root block. The same listener object is reused for
			// the online attempt, and its onlineLookup flag tells the two apart.
			final ContentLookupRequest offlineLookupRequest = new ContentLookupRequest(null, articleId);
	    	offlineLookupRequest.setSearchOffline(true);
	    	VerveApplication.getInstance().api_contentLookup(offlineLookupRequest, new ContentLookupListener() {
		    	// False during the offline attempt. doOnlineLookup sets it, so a second failure
		    	// ends in the not-found path instead of looking up again.
		    	private boolean onlineLookup = false;
				
				@Override
				public void onContentLookupFinished(ContentLookupResponse response) {
					if(isFinishing()){
		    			Logger.logDebug("Content lookup finished - too late!");
					} else {
						List<ContentItem> items = response.getItems();
						// Only the first item is used. An empty list is treated as a failure, so
						// an offline miss falls through to the online lookup.
						if (items.size() > 0){
							// article was found
							onArticleFound(items.get(0));
						} else {
							onContentLookupFailed(null);
						}
					}
				}
				
				@Override
				public void onContentLookupFailed(VerveError error) {
					if(isFinishing()){
		    			Logger.logDebug("Content lookup finished - too late!");
					} else {
						if (!onlineLookup){
							// do online lookup
							doOnlineLookup();
						} else {
							// article was not found						
							onArticleNotFount();
						}
					}
				}
				
				private void doOnlineLookup(){
					onlineLookup = true;
			    	// The online lookup starts from the root of the menu hierarchy and reports
			    	// back to this same listener.
			    	DisplayBlock rootBlock = VerveApplication.getInstance().getMenuHierarchy();
			    	final ContentLookupRequest onlineLookupRequest = new ContentLookupRequest(rootBlock, articleId);
			    	onlineLookupRequest.setSearchOffline(false);
			    	VerveApplication.getInstance().api_contentLookup(onlineLookupRequest, this);
				}
				
				private void onArticleFound(ContentItem item){
					navigateToBlockName = item.getPartnerModuleName();
					
	            	// Builds a stand-alone block for the details screen, using the root menu id
	            	// and the found item's module, with the fixed values below.
	            	DisplayBlock displayBlock = new DisplayBlock();
	            	displayBlock.setId(VerveApplication.getInstance().getMenuHierarchy().getId());
				    displayBlock.setAdCategoryId(999);
				    displayBlock.setName(navigateToBlockName != null ? navigateToBlockName : "");
				    displayBlock.setPartnerModuleId(item.getPartnerModuleId());
				    displayBlock.setParentId(0);
				    displayBlock.setType("contentlookup");
				    displayBlock.setContentType("");
				    displayBlock.setIconStyle("Search.png");
				    displayBlock.setDisplayOrder(0);
				    
	            	List<ContentItem> contentItems = new ArrayList<ContentItem>(1);
	            	contentItems.add(item);
	            	Intent intent=DetailsActivity.createIntent(displayBlock,contentItems, 0,NotificationRoutingActivity.this);
	            	// Tells the next screen whether it was reached from the fake splash or from a
	            	// notification.
	            	if (isFakeSplashActivity){
	            		intent.putExtra("START_FROM_SPLASH", true);
	            	} else {
	            		intent.putExtra("START_FROM_NOTIFICATION", true);
	            	}
	            	// Started for a result so that closing the article lands in onActivityResult,
	            	// which calls goBack(true).
	            	NotificationRoutingActivity.this.startActivityForResult(intent,CODE_SHOW_ARTICLE_SCREEN);
				}
				
				private void onArticleNotFount(){
	    			// Ids containing "http" open in BrowserActivity. navigateToBlockName is
	    			// cleared so navigation later opens without a target block.
	    			if (articleId.contains("http")){
	    				navigateToBlockName = null;
	    				//open web content
		            	Intent intent=BrowserActivity.createIntent("", articleId, NotificationRoutingActivity.this);
		            	if (isFakeSplashActivity){
		            		intent.putExtra("START_FROM_SPLASH", true);
		            	} else {
		            		intent.putExtra("START_FROM_NOTIFICATION", true);
		            	}
		            	NotificationRoutingActivity.this.startActivityForResult(intent,CODE_SHOW_ARTICLE_SCREEN);
	    			} else {
			    		// close this activity
	    				navigateToBlockName = getIntent().getStringExtra("navigateToBlockName");
			    		goBack(false);
				   	}
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CODE_SHOW_ARTICLE_SCREEN){
			// Reached with any result code, including cancel.
			goBack(true);
		} 
	}
	
	 @Override
	 public void onBackPressed() {
		 // Back goes through goBack(false) so that the navigation screen can be opened rather than
		 // this activity just closing.
		 goBack(false);
	 }
	 
	 private void goBack(boolean afterArticleScreen){
		 // open the navigation screen only when the content hierarchy is loaded
		 if (!VerveApplication.getInstance().isVerveContetHierarchyRequired()){
			 Intent intent=NavigationActivity.createIntent(navigateToBlockName,NotificationRoutingActivity.this);
			 if (afterArticleScreen || !isFakeSplashActivity) {
				 intent.putExtra("START", false);
			 } else {
				 intent.putExtra("START_FROM_SPLASH", true);
			 }
			 // CLEAR_TOP removes any activities above an existing NavigationActivity instead of
			 // stacking a new copy on top.
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 NotificationRoutingActivity.this.startActivity(intent);
		 }
		 
     	 finish();
	 }
	 
	 @Override
	 protected void onDestroy() {
	     super.onDestroy();
	     Logger.logDebug("onDestroy - NotificationRoutingActivity");
	 }
}
