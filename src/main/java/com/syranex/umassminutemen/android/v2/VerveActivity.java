/*
 * Base activity that checks on every lifecycle callback whether the application needs its content
 * hierarchy loaded again, and otherwise passes the callback on to an overridable onV* hook. If a
 * reload is needed at creation, it starts the splash screen instead, and restartRequiredAtCreate
 * then keeps every later hook silent for that instance. It also tracks foreground and background
 * state on the shared VerveApplication. A pause counts as going to the background unless the
 * activity is finishing, changing configuration, or has just launched an activity in the app's own
 * package, as recorded by the startActivity overrides. The class can also hold up to two tracked
 * dialogs and an optional connectivity receiver, and onDestroy releases them.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.comscore.analytics.comScore;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.garrotor.capi.Locale;

public class VerveActivity extends Activity {

	/**
	 * Set by the startActivity overrides and consumed in onPause, so the pause caused by launching
	 * one of the app's own activities is not reported as the app going to the background.
	 */
	private boolean startingVerveActivity = false;
	/**
	 * Created lazily by enableNetworkStatusHandler and set back to null by
	 * disableNetworkStatusHandler, so an enable after a disable starts with a fresh, unknown
	 * status.
	 */
	private NetworkStatusHandler netStatusHandler = null;
	/**
	 * Last dialog passed to showChooserDialog, kept so that a second one is refused while it shows
	 * and so that onDestroy can dismiss it.
	 */
	private AlertDialog chooserDialog = null;
	private AlertDialog postalDialog = null;
	/**
	 * Latched to true in onCreate when a restart was needed; once set, every later hook on this
	 * instance is skipped even if the application flag clears.
	 */
	private boolean restartRequiredAtCreate = false;
    

	// check to see if a restart is required
    private boolean isRestartRequired(){
     // Read on every call rather than cached, so each lifecycle step sees the current state, except
     // that a restart found at onCreate stays required for this instance.
     return restartRequiredAtCreate || VerveApplication.getInstance().isVerveContetHierarchyRequired();
    }

    /**
     * Passes a null locale through to SplashActivity.createIntent.
     */
    public void showSplashScreenAndReRegister() {
    	showSplashScreenAndReRegister(null);
    }
    
    public void showSplashScreenAndReRegister(Locale selectedLocale) {
		// The launch goes through this class's startActivity override, so if the splash component
		// is in the app's package, the pause that follows is not counted as going to the
		// background.
		Intent intent = SplashActivity.createIntent(selectedLocale, this);
        startActivity(intent);

    }

    /**
     * Empty defaults; the framework callbacks below are final, so subclasses put their work in
     * these hooks, and each hook runs only while no restart is required.
     */
    protected void onVCreate(Bundle savedInstanceState) {};
    protected void onVStart() {};
    protected void onVResume(boolean resumedAfterInterstitialAd) {};
    protected void onVSaveInstanceState(Bundle outState) {};
    protected void onVPause() {};    
    protected void onVStop() {};
    protected void onVDestroy() {};    
    
  // when the activity will be initialized
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	// super.onCreate must run in every case, because Android throws if an activity's onCreate
    	// returns without calling it; the restart check comes after it.
    	super.onCreate(savedInstanceState);
    
    	//set the app theme
		setTheme(VerveUtils.getAppThemeRes());
        
    	Logger.logDebug("onCreate - " + this.getClass().getSimpleName());
    	// go back through the splash screen if the content hierarchy has to be loaded again
        if (isRestartRequired()) {
            // Latched before the splash screen starts, so onStart, onResume and the other
            // callbacks skip their hooks for this instance; onVCreate is never called, so the
            // subclass has not initialised anything.
            restartRequiredAtCreate = true;
            showSplashScreenAndReRegister();        	
    	} else {
        onVCreate(savedInstanceState);
    	}
        }
    
    //when the activity becomes visible
    @Override
    protected final void onStart() {
        super.onStart();
        if (!isRestartRequired()) {
            onVStart();
        }
    }

    //will be called when the activity comes into foreground
    @Override
    protected final void onResume() {
        super.onResume();
               
        if (!isRestartRequired()) {
            // Both ad flags are read and cleared on each resume, so only the first resume after an
            // ad sees them as true.
            final boolean resumedAfterSplashAd = VerveApplication.getInstance().isPausedForSplashAd();
            if (resumedAfterSplashAd) {
                VerveApplication.getInstance().setPausedForSplashAd(false);
            }
            
            final boolean resumedAfterInterstitialAd = VerveApplication.getInstance().isPausedForInterstitialAd();
            if (resumedAfterInterstitialAd) {
                VerveApplication.getInstance().setPausedForInterstitialAd(false);
            }
            
            // Checked in order: a splash start fades, a notification start has no animation, a
            // plain START slides left, a return after a splash ad fades, and anything else slides
            // right. Each extra is set back to false once used, so an intent with START true
            // slides left on its first resume and slides right when the user later comes back to
            // this activity.
            if (getIntent().getBooleanExtra("START_FROM_SPLASH", false)) {        	
                getIntent().putExtra("START_FROM_SPLASH", false);
                // START is cleared too, so that a later resume cannot fall into the plain START
                // branch.
                getIntent().putExtra("START", false);
                
                overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
            } else if (getIntent().getBooleanExtra("START_FROM_NOTIFICATION", false)) {
                getIntent().putExtra("START_FROM_NOTIFICATION", false);
                getIntent().putExtra("START", false);
                
                overridePendingTransition(0, 0);
            } else if (getIntent().getBooleanExtra("START", false)) {
                getIntent().putExtra("START", false);
                
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            } else if (resumedAfterSplashAd) {
                overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
            } else {
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
            
            // The flag is only cleared when it is set, so setInBackground(false, this) is called
            // once per return from the background, not on every resume.
            if (VerveApplication.getInstance().isInBackground()) {
            	        	
                Logger.logDebug(getClass().getSimpleName() + " is resumed. App -> foreground!");
                VerveApplication.getInstance().setInBackground(false, this);
            }
            // Called on every resume regardless of the background flag; the matching
            // onExitForeground call is in onPause.
            comScore.onEnterForeground();
            
            onVResume(resumedAfterInterstitialAd );
        }
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (!isRestartRequired()) {
            onVSaveInstanceState(outState);
        }
    }
    
    // when some other activity will come up in foreground
    @Override
    protected final void onPause() {
        super.onPause();
        
        if (!isRestartRequired()) {
            // The branches are exclusive and checked in order, so a finishing or reconfiguring
            // activity never marks the app as in the background, and startingVerveActivity is
            // cleared only when its own branch is reached.
            if (isFinishing()) {
                Logger.logDebug(getClass().getSimpleName() + " is finishing.");
            } else if (getChangingConfigurations() > 0) {
                Logger.logDebug(getClass().getSimpleName() + " is restarting with a new configuration.");
            } else if (startingVerveActivity) {
                Logger.logDebug(getClass().getSimpleName() + " is starting another VerveActivity.");
                
                startingVerveActivity = false;
            } else {
                Logger.logDebug(getClass().getSimpleName() + " is paused. App -> background!");
                // Reached for any other pause, for example an implicit intent to another app; this
                // is the only place the class marks the app as in the background.
                VerveApplication.getInstance().setInBackground(true, this);
            }
            
            comScore.onExitForeground();
            
            onVPause();
        }
    }

    // when your activity will not be visible 
    @Override
    protected final void onStop() {
        super.onStop();

        if (!isRestartRequired()) {
            onVStop();
        }
    }

    // when your activity will destroy 
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        Logger.logDebug("onDestroy - " + this.getClass().getSimpleName());

        // This cleanup runs whether or not a restart was required, so the receiver is unregistered
        // and the dialogs are dismissed even for an instance that only redirected to the splash
        // screen.
        disableNetworkStatusHandler();
        
        if (chooserDialog != null) {
            if (chooserDialog.isShowing()) {
                chooserDialog.dismiss();
            }
            
            chooserDialog = null;
        }
        
        if (postalDialog != null) {
            if (postalDialog.isShowing()) {
                postalDialog.dismiss();
            }
            
            postalDialog = null;
        }
        
        if (!isRestartRequired()) {
            onVDestroy();
        }

        // Only the task's root activity, and only when it is actually finishing, notifies the
        // application; destruction for a configuration change does not.
        if (isTaskRoot() && isFinishing()) {
            VerveApplication.getInstance().onFinishing();
        }
    }

    private void checkIfStartingVerveActivity(Intent intent) {
        // Only explicit intents whose target package name starts with the application's package
        // name set the flag; implicit intents have no component, so launching them counts as
        // leaving the app when the pause arrives.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().startsWith(getApplication().getPackageName())) {
            startingVerveActivity = true;
        }
    }
    
    @Override
    public void startActivity(Intent intent) {
        // Each launch path checks the intent before delegating, so the flag is already set when
        // the resulting onPause runs.
        checkIfStartingVerveActivity(intent);

        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        
        super.startActivityFromChild(child, intent, requestCode);
    }
    
    // shows the dialog unless one is already showing
    public void showChooserDialog(AlertDialog dialog) {
    	
        // If a tracked chooser dialog is still showing, the new dialog is neither shown nor kept;
        // otherwise the new dialog replaces the reference.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            Logger.logDebug("Opening chooser dialog canceled - one is already showing.");
        } else {
            chooserDialog = dialog;
            chooserDialog.show();
        }
    }
    
    // shows the dialog unless one is already showing
    public void showPostalDialog(AlertDialog dialog) {
        if (postalDialog != null && postalDialog.isShowing()) {
            Logger.logDebug("Opening postal dialog canceled - one is already showing.");
        } else {
            postalDialog = dialog;
            postalDialog.show();
        }
    }

    // used to check the netwok status
    public void enableNetworkStatusHandler() {
        // Reuses an existing handler, and setEnabled does nothing while it is already listening,
        // so repeated calls register the receiver only once.
        if (netStatusHandler == null) {
            netStatusHandler = new NetworkStatusHandler(this);
        }
        
        netStatusHandler.setEnabled(true);
    }

    public void disableNetworkStatusHandler() {
        if (netStatusHandler != null) {
            netStatusHandler.setEnabled(false);
            netStatusHandler = null;
        }
    }

    /**
     * Empty by default; subclasses override it to react to changes reported by
     * NetworkStatusHandler, which runs on the main thread because it is registered without a
     * handler.
     */
    public void onNetworkStatusChanged(boolean connected) {
    }

    // listens for connectivity changes and reports them to the activity
    class NetworkStatusHandler extends BroadcastReceiver {
    	
        /**
         * True between registerReceiver and unregisterReceiver; this prevents a double
         * registration and an unregister call for a receiver that is not registered, which would
         * throw.
         */
        private boolean listening;
        /**
         * -1 before any broadcast, then 1 for connected and 0 for not connected.
         */
        private int status;
        /**
         * The creating activity, through which registration and unregistration both go.
         */
        private Context context;

        public NetworkStatusHandler(Context context) {
            this.context = context;
            
            status = -1;
        }

        public void setEnabled(boolean enabled) {
            if (enabled) {
                internalStart();
            } else {
                internalStop();
            }
        }

        private void internalStart() {
            if (!listening) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                
                context.registerReceiver(this, filter);
                listening = true;
                
                Logger.logDebug(VerveActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler start.");
            }
        }

        private void internalStop() {
            if (listening) {
                context.unregisterReceiver(this);
                listening = false;
                
                Logger.logDebug(VerveActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler stop.");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A broadcast without EXTRA_NO_CONNECTIVITY counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                
                // the first broadcast only records the status, later ones report changes
                if (status == -1) {
                    status = connected ? 1 : 0;
                } else {
                    // Example: starting from -1, a connected broadcast sets 1 with no callback; a
                    // broadcast without connectivity sets 0 and calls
                    // onNetworkStatusChanged(false); a repeated broadcast without connectivity
                    // changes nothing.
                    if (status != (connected ? 1 : 0)) {
                        status = connected ? 1 : 0;
                        
                        Logger.logDebug(VerveActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler connected:" + connected);
                        
                        onNetworkStatusChanged(connected);
                    }
                }
            }
        }
    }
}
