/*
 * Shows a paywall web page in a sized popup activity. onCreate reads the "URL" and "closeEnabled"
 * extras, sizes the window from the screen metrics, configures the WebView, lays out the popup and
 * loads the page; onNewIntent repeats only the layout and the load. Navigations and resource loads
 * to "local" URLs are routed to TaMeteredPaywall actions such as login, give up and logout, and
 * "xhttp" links open outside the popup. closeEnabled decides whether the popup can close directly
 * and whether touches outside it pass through; otherwise back and the close button ask for
 * confirmation first. Destroying the activity always reports the close through the library's
 * callbacks.
 */
package com.syranex.umassminutemen.android.v2.paywall.quadevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.bravevan.networkcore.di.HostSetting;
import com.syranex.umassminutemen.android.R;
import com.quadevia.paywall.TaMeteredPaywall;

import java.util.Hashtable;

public class TaMeteredPaywallPopups extends Activity {

	ImageButton closeButton;
	/**
	 * When true, the popup closes without confirmation, shows its close button once a page
	 * finishes loading, and lets touches outside the window pass through.
	 */
	protected boolean closeEnabled;
	ProgressDialog myProgressDialog; 
	String url;
	View myView;
	protected WebView myWebView;	
	/**
	 * x_px and y_px are computed by windowSetup and read by popupSetup, so windowSetup must run
	 * first.
	 */
	float x_px = 0; //width
    float y_px = 0; //height
    double squareSize;
   

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // windowSetup must come before the other setup steps because it calls setContentView;
        // webviewSetup and popupSetup look up views in that layout, and loadUrl needs myWebView.
        super.onCreate(savedInstanceState);

        //read the parameters passed by the intent
        url = this.getIntent().getStringExtra("URL");
        // An absent extra gives false, making the popup non-closable.
        closeEnabled = this.getIntent().getBooleanExtra("closeEnabled", false);      
        
        //prepare the window: setup style, size, dimension
        windowSetup();
        //prepare the webview
        webviewSetup();
        //prepare the layout, set the width/height, set the position
        popupSetup();
        //load the url
        loadUrl(url);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed(){
    	// super is never called, so back never finishes the activity directly: a non-closable
    	// popup asks for confirmation, and a closable one ignores back.
    	if(!closeEnabled){
    		ta_showExitConfirm();
    	}
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
    	//notify about the destruction of the popup/activity (if they need to call something after the popup is closed)
    	TaMeteredPaywall.getInstance().callbacks.ta_onClosePaywall();   	
    }

    @Override
    public void onNewIntent(Intent intent){
        // The view and the sizes from onCreate are reused; only the window flags, the layout and
        // the page are refreshed for the new extras.
        url = intent.getStringExtra("URL");
        closeEnabled = intent.getBooleanExtra("closeEnabled", false);
        
        popupSetup();
        loadUrl(url);
    }

    /**
     * A closable popup finishes at once; otherwise the user must confirm the exit.
     */
    public void paywallCloseButtonClicked(View v){
    	if(closeEnabled){    		
    		finish();
    	} else {
    		ta_showExitConfirm();
    	}
    }

    @Override
    public void onPause(){
    	super.onPause();
    }

    @Override
    public void onResume(){
    	super.onResume();
    }

    @SuppressWarnings("unused")
	private void handlePaywallLocal(String url){
        // Takes the text after the first "?"; with no "?", indexOf gives -1 and the whole URL is
        // parsed as parameters.
        String prms = url.substring(url.indexOf("?") + 1);
        Hashtable<String, String> params = getParams(prms);

        //User Log in
        if(url.startsWith("local://user_login")){
            TaMeteredPaywall.getInstance().ta_userLoggedIn(params);
        	finish();
        //User give up
        } else if(url.startsWith("local://user_give_up")){
        	TaMeteredPaywall.getInstance().ta_userGiveUp(params);
        	finish();
        //User logout
        } else if(url.startsWith("local://user_logout")){
         	TaMeteredPaywall.getInstance().ta_autoLogout(params);
        	finish();
        //User chose to remember login info
        } else if(url.startsWith("local://user_remember")){
        	TaMeteredPaywall.getInstance().ta_rememberUser(params);
        //whem html asks to provide login info (for auto logins)
        } else if(url.startsWith("local://user_getInfo")){
        	String app_id = params.get("app_id");
        	if(app_id != null && !app_id.isEmpty()){
        		// A non-empty result from the library is loaded into the WebView; a missing or
        		// empty app_id does nothing.
        		String script = TaMeteredPaywall.getInstance().ta_getLoginInfo(app_id);

        		if(!script.equals("")){
                    myWebView.loadUrl(script);
        		}
        	}
        //User session expired due to concurrent session
        } else if(url.startsWith("local://session_expired")){
         	TaMeteredPaywall.getInstance().ta_sessionExpired(params);
        //user login connection error
        } else if(url.startsWith("local://login_connection_error")){
        	finish();
        }
    }

	private static Hashtable<String,String> getParams(String stringParams) {
        // "a=1&b&c=x=y" gives {a=1, c=x}: "b" has no value and is dropped, only the first part
        // after "=" is kept, and a repeated key keeps its last value; values are not URL-decoded.
        String[] parts = stringParams.split("&");

        Hashtable<String, String> params = new Hashtable<String, String>();
        for(int x = 0; x < parts.length; x++){
            String[] vars = parts[x].split("=");
            if(vars.length > 1){
                params.put(vars[0], vars[1]);
            }
        }

        return params;
    }

    //Setup the window for required style, size, density
    private void windowSetup(){
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	setContentView(R.layout.ta_paywall);

    	//Get METRICS and DENSITY
    	Display display = getWindowManager().getDefaultDisplay();
    	DisplayMetrics dm = new DisplayMetrics();
    	display.getMetrics(dm);

    	// Despite its name, this holds the screen layout size class, which the switch compares
    	// against size constants.
    	int displayDensity = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

    	float factor = (float) 1.0;

    	// Resulting factor: large gives 1.5; xlarge gives 1.5, or 2.25 at density ≤ 1; any other
    	// size gives 1.5 at density ≥ 3, 1.25 at density ≥ 2 (1.5 if the size is normal), and
    	// otherwise 1.0.
    	switch (displayDensity) {
    	case Configuration.SCREENLAYOUT_SIZE_LARGE:
    		factor = (float) 1.5;
    		break;
    	case Configuration.SCREENLAYOUT_SIZE_XLARGE:
    		factor = (float) 1.5;
    		if(dm.density <= 1){
    			factor += 0.75;
    		}
    		break;
    	default:
    		if(dm.density >= 3.0){
    			factor += (float) 0.50;
    		} else if(dm.density >= 2.0){
    			factor += (float) 0.25;
    			if(displayDensity == Configuration.SCREENLAYOUT_SIZE_NORMAL){
    				factor += (float) 0.25;
    			}
    		}
    		break;
    	}

    	// If the shorter side is at most 480 px, the popup is a square at 90% of it, e.g. 432×432
    	// for 480; otherwise it is 1.5 inches scaled by factor, e.g. xdpi 320 with factor 1.5
    	// gives 720 px.
    	int screenSize = Math.min(dm.heightPixels,dm.widthPixels);

    	//small
    	if(screenSize <= 480){
			x_px = screenSize*0.9f;
			y_px = screenSize*0.9f;
		} else {
    		x_px = (dm.xdpi*1.5f)*factor;
    		y_px = (dm.ydpi*1.5f)*factor;
    	}
    }
    
    private void popupSetup(){
    	
    	View view = findViewById(R.id.ta_paywall_webview);
    	
    	// The container uses 85% of y_px and the WebView is 35 px smaller in each direction; with
    	// x_px = y_px = 720 the container is 720×612 and the WebView 685×577.
    	RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams((int) x_px - 35,(int)(y_px*0.85) - 35);
    	relativeParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    	
    	view.setLayoutParams(relativeParams);
    	
    	view = findViewById(R.id.ta_paywall_close_button);
    	// The close button stays hidden until onPageFinished shows it for a closable popup, or
    	// onReceivedError shows it after a load error.
    	view.setVisibility(View.INVISIBLE);
    	
    	view = findViewById(R.id.ta_paywall);
    	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) x_px,(int)(y_px*0.85));

    	view.setLayoutParams(params);
    	
    	Window window = this.getWindow();
    	
    	// A closable popup lets outside touches through without dimming; a non-closable one is
    	// modal and dims the screen behind it.
    	if(closeEnabled){
    		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	} else {
    		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	}

    }
    
    private void webviewSetup(){
    	myWebView = (WebView) findViewById(R.id.ta_paywall_webview);
    	
    	// A transparent background lets the container show through until onReceivedError turns it
    	// white.
    	myWebView.setBackgroundColor(0x00000000);
    	myWebView.invalidate();
    	myWebView.setWebViewClient(new TaPaywallPopupWebViewClient());
    	myWebView.setWebChromeClient(new TaPaywallPopupWebChromeClient());

    	WebSettings webViewSettings = myWebView.getSettings();
    	webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setDatabaseEnabled(true);
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setAppCacheEnabled(true);
        
        myWebView.setVerticalScrollBarEnabled(false);
        myWebView.setHorizontalScrollBarEnabled(false);

        webViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webViewSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);        
    }

    private void loadUrl(String m_url){
    	if(m_url == null){
    		finish();
    	}
    	
    	// Any dialog still showing from an earlier load (for example after onNewIntent) is
    	// dismissed before a new one replaces it; onPageFinished dismisses the current dialog.
    	if((myProgressDialog != null) && myProgressDialog.isShowing()){
    		myProgressDialog.dismiss();    		
    	} 
    	
    	myProgressDialog = new ProgressDialog(this);    	
    	myProgressDialog.setMessage("Loading...");
    	myProgressDialog.show();
    	
    	myWebView.loadUrl(HostSetting.resolve(m_url));   	
    }
    
    //Shows a confirmation exit dialog
    private void ta_showExitConfirm(){
    	// OK notifies the library through ta_killAppFromPaywall and then finishes, which in turn
    	// triggers the close callback in onDestroy; Cancel only closes the dialog and keeps the
    	// popup open.
    	AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("")
    			.setMessage("Exit?")
    			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int whichButton) {
    					//exit (may call abstract method for any extra action)
    					TaMeteredPaywall.getInstance().callbacks.ta_killAppFromPaywall();
    					dialog.dismiss();
    					dialog.cancel();
    					finish();
    				}
    			})
    			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int whichButton) {
    					//just hide the popup (wont perform any action)
    					dialog.cancel();
    				}
    			}).setCancelable(true).create();
    	alertDialog.show();
    }

    //WebViewClient for popups
    private class TaPaywallPopupWebViewClient extends WebViewClient{
        
    	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		// "local" URLs are handled in place and "xhttp" URLs are opened externally, both
    		// returning true so the WebView does not navigate; any other URL, or an exception,
    		// falls through to loading the URL here.
    		boolean toReturn = true;

    		try{
    		//it is a local action
    		if(url.startsWith("local")){
                handlePaywallLocal(url);
                return toReturn;
    		}
    		//It's an external link that needs to be open outside the paywall (like Terms Of Service):
    		//xhttp/xhttps links are opened in the browser as http/https
    		else if(url.startsWith("xhttp")){
    			// Every occurrence of "xhttp" is replaced, so the scheme xhttps becomes https and
    			// xhttp becomes http before an ACTION_VIEW intent is started.
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("xhttp", "http")));
    			startActivity(intent);
    			return toReturn;
    		}

    		}catch(Exception e){
    			e.printStackTrace();
    		}

    		view.loadUrl(url);
    		return false;
    	}
    		
    	@Override
    	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    		// Any certificate error cancels the load, which then fails instead of showing the
    		// page.
    		handler.cancel();
    	}
    	
    	@Override
    	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
    		// After a load error, the close button is shown even for a non-closable popup and the
    		// page turns white, so the user can still leave.
    		View view_for = findViewById(R.id.ta_paywall_close_button);
    		if(!view_for.isShown()){
    			view_for.setVisibility(View.VISIBLE);
    		}
    		
    		view.setBackgroundColor(Color.WHITE);
    		super.onReceivedError(view, errorCode, description, failingUrl);
    	}

    	@Override
    	public void onLoadResource(WebView view, String url) {
    		if(url == null)
    			return;
    		
    		// Local actions requested as subresources, not as navigations, are routed here to the
    		// same handler.
    		if(url.startsWith("local")){	    			
    			handlePaywallLocal(url);
    		}else{
    			super.onLoadResource(view, url);
    		}
    	}
    	
    	@Override
    	public void onPageFinished(WebView view, String url){
    		super.onPageFinished(view, url);
    		
    		View view_for = findViewById(R.id.ta_paywall_close_button);
    		if(closeEnabled && !view_for.isShown()){
    			view_for.setVisibility(View.VISIBLE);
    		}	    	
    		// Dismisses the progress dialog shown by loadUrl.
    		myProgressDialog.dismiss();
    	}
    }

    //WebChromeClient for popups
    private class TaPaywallPopupWebChromeClient extends WebChromeClient{
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
    		// Returning true marks console messages as handled, so the WebView does not print
    		// them.
    		return true;
    	}
    }

}
