/*
 * FragmentActivity base class that acts only while the application does not need its content
 * hierarchy reloaded. When it does, onCreate sends the user back through the splash screen and
 * latches restartRequiredAtCreate, and all later subclass hooks for that instance are skipped.
 * Otherwise each final framework callback forwards to its onV* hook, and onResume and onPause keep
 * the shared VerveApplication's background flag and the comScore foreground calls in step. Every
 * launch path, fragments included, records whether the target is an activity in the app's own
 * package, so the pause that follows is not taken as the app going to the background. The activity
 * can also hold one chooser dialog, one postal dialog and a connectivity receiver, all released in
 * onDestroy.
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
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.comscore.analytics.comScore;
import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.Logger;
import com.garrotor.capi.Locale;

public class VerveFragmentActivity extends FragmentActivity {
	/**
	 * Set when this activity launches an explicit intent into the app's package, and cleared by
	 * the next onPause that reaches its branch.
	 */
	private boolean startingVerveActivity = false;
	/**
	 * Null until the first enableNetworkStatusHandler call, and again after
	 * disableNetworkStatusHandler.
	 */
	private NetworkStatusHandler netStatusHandler = null;
	/**
	 * Tracked so that only one chooser dialog shows at a time and onDestroy can dismiss it.
	 */
	private AlertDialog chooserDialog = null;
	private AlertDialog postalDialog = null;
	/**
	 * Once set in onCreate, isRestartRequired stays true for the lifetime of this instance.
	 */
	private boolean restartRequiredAtCreate = false;
	
 // check to see if a restart is required
    private boolean isRestartRequired(){
    	
     // Evaluated on every call, so each lifecycle step sees the current state, except that a
     // restart found at onCreate stays required for this instance.
     return restartRequiredAtCreate || VerveApplication.getInstance().isVerveContetHierarchyRequired();
    }
    
 // starts the splash screen again
    public void showSplashScreenAndReRegister() {
    	// Forwards a null locale to the one-argument overload.
    	showSplashScreenAndReRegister(null);
    }
    
    public void showSplashScreenAndReRegister(Locale selectedLocale) {
		// Goes through the startActivity override below, so the launch is checked against the
		// app's package like any other.
		Intent intent = SplashActivity.createIntent(selectedLocale, this);
        startActivity(intent);
  
    }
    
    // lifecycle hooks for subclasses
    
    protected void onVCreate(Bundle savedInstanceState) {};
    protected void onVStart() {};
    /**
     * Receives whether this resume follows an interstitial ad; the application flag is read and
     * cleared in onResume before this hook is called.
     */
    protected void onVResume(boolean resumedAfterInterstitialAd) {};
    protected void onVSaveInstanceState(Bundle outState) {};
    protected void onVPause() {};    
    protected void onVStop() {};
    protected void onVDestroy() {};    
    
    // initializing the main activity
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
    	
    	// Must be called on every path, because the framework requires super.onCreate even when
    	// this instance only redirects to the splash screen.
    	super.onCreate(savedInstanceState);
    	
    	// sets the required theme of the application
		setTheme(VerveUtils.getAppThemeRes());
        
    	Logger.logDebug("onCreate - " + this.getClass().getSimpleName());
    	
    	// go back through the splash screen if the content hierarchy has to be loaded again
        if (isRestartRequired()) {
            // Latched before the splash screen starts, so every later hook on this instance is
            // skipped, matching the fact that onVCreate never ran.
            restartRequiredAtCreate = true;
            showSplashScreenAndReRegister();        	
    	} else {
        onVCreate(savedInstanceState);
    	}
        
        }

    
    /**
     * onVStart is skipped while a restart is required, so subclasses can rely on onVCreate having
     * run before it.
     */
    @Override
    protected final void onStart() {
        super.onStart();
        
        
        if (!isRestartRequired()) {
            onVStart();
        }
    }

    // main activity comes into foreground
    
    @Override
    protected final void onResume() {
        super.onResume();
       
        if (!isRestartRequired()) {
        	
        	// clear the flag set while a splash ad was showing
            final boolean resumedAfterSplashAd = VerveApplication.getInstance().isPausedForSplashAd();
            // Read-and-clear: a later resume without a new ad sees false and no longer takes the
            // fade branch.
            if (resumedAfterSplashAd) {
                VerveApplication.getInstance().setPausedForSplashAd(false);
            }
            
            // clear the flag set while an interstitial ad was showing
            
            final boolean resumedAfterInterstitialAd = VerveApplication.getInstance().isPausedForInterstitialAd();
            if (resumedAfterInterstitialAd) {
                VerveApplication.getInstance().setPausedForInterstitialAd(false);
            }
            
            // pick the transition animation depending on how the activity was started
            if (getIntent().getBooleanExtra("START_FROM_SPLASH", false)) {        	
                // Clearing the extras makes each one act once; for example a START_FROM_SPLASH
                // intent fades on its first resume and slides right when the user returns to this
                // activity later.
                getIntent().putExtra("START_FROM_SPLASH", false);
                getIntent().putExtra("START", false);
                
                overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
            } else if (getIntent().getBooleanExtra("START_FROM_NOTIFICATION", false)) {
                getIntent().putExtra("START_FROM_NOTIFICATION", false);
                getIntent().putExtra("START", false);
                
                // A notification start uses no animation at all.
                overridePendingTransition(0, 0);
            } else if (getIntent().getBooleanExtra("START", false)) {
                getIntent().putExtra("START", false);
                
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            } else if (resumedAfterSplashAd) {
                overridePendingTransition(R.anim.fullscreen_fade_in, R.anim.fullscreen_fade_out);
            } else {
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            }
            
            // the app returns from the background
            if (VerveApplication.getInstance().isInBackground()) {
            	        	
                Logger.logDebug(getClass().getSimpleName() + " is resumed. App -> foreground!");
                // Called only when the flag was set, so resumes between activities of the app do
                // not notify the application.
                VerveApplication.getInstance().setInBackground(false, this);
            }
            comScore.onEnterForeground();
            
            onVResume(resumedAfterInterstitialAd );
        }
    }

    /**
     * Forwards to the hook only when no restart is required, so an instance that redirected saves
     * only the framework's own state.
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (!isRestartRequired()) {
            onVSaveInstanceState(outState);
        }
    }
    
    // main activity comes into background
    @Override
    protected final void onPause() {
        super.onPause();
        
        // the app goes to the background unless the pause has another known reason
        if (!isRestartRequired()) {
            // Exclusive branches in order: finishing, configuration change, launch of an app
            // activity, and finally a real move to the background; only the last one changes the
            // application's flag.
            if (isFinishing()) {
                Logger.logDebug(getClass().getSimpleName() + " is finishing.");
            } else if (getChangingConfigurations() > 0) {
                Logger.logDebug(getClass().getSimpleName() + " is restarting with a new configuration.");
            } else if (startingVerveActivity) {
                Logger.logDebug(getClass().getSimpleName() + " is starting another VerveActivity.");
                
                // Consumed here, so the next pause without a new launch counts as going to the
                // background.
                startingVerveActivity = false;
            } else {
                Logger.logDebug(getClass().getSimpleName() + " is paused. App -> background!");
                VerveApplication.getInstance().setInBackground(true, this);
            }
            
            // Paired with the onEnterForeground call in onResume; both run on every pause and
            // resume, whatever the branch.
            comScore.onExitForeground();
            
            onVPause();
        }
    }

    
    @Override
    protected final void onStop() {
        super.onStop();

        if (!isRestartRequired()) {
            onVStop();
        }
    }

    // releases the network handler and dialogs when the activity is destroyed
    @Override
    protected final void onDestroy() {
        super.onDestroy();

        Logger.logDebug("onDestroy - " + this.getClass().getSimpleName());

        // Runs before the restart check, so the receiver and dialogs are released even for an
        // instance that skipped its hooks.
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

        // The application is notified only when the root of the task finishes, not for a
        // configuration change or for a non-root activity.
        if (isTaskRoot() && isFinishing()) {
            VerveApplication.getInstance().onFinishing();
        }
    }

    private void checkIfStartingVerveActivity(Intent intent) {
        // A prefix match on the target's package name; an implicit intent has no component and
        // leaves the flag unset.
        if (intent.getComponent() != null && intent.getComponent().getPackageName().startsWith(getApplication().getPackageName())) {
            startingVerveActivity = true;
        }
    }
    
    /**
     * Every launch path of the activity, including the fragment path below, sets the flag before
     * delegating, so it is in place when onPause runs.
     */
    @Override
    public void startActivity(Intent intent) {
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

    /**
     * Covers launches from a hosted fragment, which reach the activity through this method.
     */
    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        checkIfStartingVerveActivity(intent);
        
        super.startActivityFromFragment(fragment, intent, requestCode);
    }

    // check for the dialog boxes and its status
    
    public void showChooserDialog(AlertDialog dialog) {
        // While a tracked chooser dialog is still showing, the new dialog is neither shown nor
        // stored.
        if (chooserDialog != null && chooserDialog.isShowing()) {
            Logger.logDebug("Opening chooser dialog canceled - one is already showing.");
        } else {
            chooserDialog = dialog;
            chooserDialog.show();
        }
    }
    
    /**
     * Same rule as showChooserDialog, applied to the separately tracked postal dialog.
     */
    public void showPostalDialog(AlertDialog dialog) {
        if (postalDialog != null && postalDialog.isShowing()) {
            Logger.logDebug("Opening postal dialog canceled - one is already showing.");
        } else {
            postalDialog = dialog;
            postalDialog.show();
        }
    }

    // information about the networking facility
    
    public void enableNetworkStatusHandler() {
        // Reuse keeps a single registration, because internalStart does nothing while the handler
        // is already listening.
        if (netStatusHandler == null) {
            netStatusHandler =  new NetworkStatusHandler(this);
        }
        
        netStatusHandler.setEnabled(true);
    }

    public void disableNetworkStatusHandler() {
        // Dropping the handler resets status to unknown, so the first broadcast after the next
        // enable only sets a new baseline.
        if (netStatusHandler != null) {
            netStatusHandler.setEnabled(false);
            netStatusHandler = null;
        }
    }

    /**
     * Default does nothing; subclasses override it to react when NetworkStatusHandler reports a
     * change in connectivity.
     */
    public void onNetworkStatusChanged(boolean connected) {
    }

 // listens for connectivity changes and reports them to the activity
    
    class NetworkStatusHandler extends BroadcastReceiver {
    	
        /**
         * Keeps registerReceiver and unregisterReceiver balanced; unregistering a receiver that is
         * not registered would throw.
         */
        private boolean listening;
        /**
         * -1 means no broadcast has been seen yet, 1 connected, 0 not connected.
         */
        private int status;
        private Context context;

        public NetworkStatusHandler(Context context) {
            this.context = context;
            
            status = -1;
        }

        // starts or stops listening
        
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
                
                // Registered on the activity context passed to the constructor; onDestroy
                // unregisters it through disableNetworkStatusHandler.
                context.registerReceiver(this, filter);
                listening = true;
                
                Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler start.");
            }
        }

        private void internalStop() {
            if (listening) {
                context.unregisterReceiver(this);
                
                listening = false;
                
                Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler stop.");
            }
        }

        // the first broadcast only records the status, later ones report changes
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // A missing EXTRA_NO_CONNECTIVITY extra defaults to false, so such a broadcast
                // counts as connected.
                boolean connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                
                if (status == -1) {
                    status = connected ? 1 : 0;
                } else {
                    // Example: with status 1, a broadcast without connectivity sets 0 and calls
                    // onNetworkStatusChanged(false); a second identical broadcast finds status
                    // equal and does nothing.
                    if (status != (connected ? 1 : 0)) {
                        status = connected ? 1 : 0;
                        
                        Logger.logDebug(VerveFragmentActivity.this.getClass().getSimpleName() + " - NetworkStatusHandler connected:" + connected);
                        
                        onNetworkStatusChanged(connected);
                    }
                }
            }
        }
    }
}
