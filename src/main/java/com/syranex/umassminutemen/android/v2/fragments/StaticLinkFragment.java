/*
 * Shows web content in a WebView that is kept across configuration changes, picking what to load
 * on the first start from the host activity: comments HTML from the comments screen, a URL from
 * the browser screen, or a display block's URL from the navigation screen. onVCreateView builds
 * and configures the WebView only once; later calls only rebind the host's back and forward
 * buttons. For the comments host, back and forward use a custom list of URLs with an index instead
 * of the WebView's own history, because the local HTML is loaded as data. BrowserWebViewClient
 * adds each navigation to that list and reloads the local HTML when needed. A WebChromeClient
 * handles geolocation prompts, database quota and file uploads, and file-upload results come back
 * through onActivityResult.
 */
package com.syranex.umassminutemen.android.v2.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.CustomWebView;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.managers.ShareManager;
import com.syranex.umassminutemen.android.v2.BrowserActivity;
import com.syranex.umassminutemen.android.v2.CommentsActivity;
import com.syranex.umassminutemen.android.v2.NavigationActivity;
import com.syranex.umassminutemen.android.v2.VerveApplication;
import com.garrotor.capi.DisplayBlock;

import java.util.ArrayList;

public class StaticLinkFragment extends VerveFragment {
    
    /**
     * Request code for the upload chooser; onActivityResult matches it to hand the picked Uri back
     * to the waiting page.
     */
    private static final int FILECHOOSER_RESULTCODE = 1329;
    /**
     * Used both as the app cache maximum and as the new quota whenever a page exceeds its database
     * quota.
     */
    private static final int HTML5_CACHE_SIZE = 8388608;
    /**
     * Base URL and history entry for the in-memory comments HTML; whenever it comes up in history
     * or in onPageStarted, localhostHtml is loaded as data instead of fetched.
     */
    private static final String LOCALHOST_URL = "http://localhost/index.html";

    /**
     * Set from retainedView being null in onVCreateView and cleared by the first onVStart, so the
     * initial load happens once per inflated view.
     */
    private boolean firstTime = true;
    /**
     * Tracks which container is visible so setContentShown animates only on a real change.
     */
    private boolean contentShown = true;

    /**
     * Kept by the retained instance across configuration changes; null means the view has never
     * been built.
     */
    private View retainedView;
    private View progressContainer;
    private View contentContainer;

    private CustomWebView webView;
    
    private Button buttonLinkBack;
    private Button buttonLinkForward;
    
    private String localhostHtml = null;
    /**
     * Set only for the comments host; while false, every back/forward check and move goes to the
     * WebView's own history.
     */
    private boolean useCustomHistory = false;
    private ArrayList<String> historyArray = new ArrayList<String>();
    /**
     * Index of the entry now shown in historyArray; -1 means the list is empty, and entries after
     * it are forward history.
     */
    private int currentHistoryIndex = -1;

    /**
     * Pending upload callback from the page; non-null while a chooser is open, which also makes
     * openFileChooser ignore further requests.
     */
    private ValueCallback<Uri> uploadMessage;
    
    @Override
    public void onVCreate(Bundle savedInstanceState) {
        super.onVCreate(savedInstanceState);
        setRetainInstance(true); // keep the web view across configuration changes
    }

    @Override
    public View onVCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a retained instance, retainedView survives, so only the first call inflates and
        // configures the WebView and later calls reuse it.
        firstTime = retainedView == null;
        if (firstTime) {
            // Inflated without a parent so the same view can be returned again after
            // onVDestroyView detaches it.
            retainedView = (ViewGroup)inflater.inflate(R.layout.staticlink_screen, null);
            progressContainer = retainedView.findViewById(R.id.progressContainer);
            contentContainer = retainedView.findViewById(R.id.contentContainer);
            
            webView = (CustomWebView) retainedView.findViewById(R.id.webView);
            
            WebSettings ws = webView.getSettings();
            
            ws.setUseWideViewPort(false);
            ws.setBuiltInZoomControls(false);
            
            ws.setJavaScriptEnabled(true);
            ws.setJavaScriptCanOpenWindowsAutomatically(true);
            
            ws.setAllowFileAccess(true);

            // Must follow the webView assignment, since it reads its settings and installs the
            // chrome client.
            configureHTML5capability();
            
            webView.setWebViewClient(new BrowserWebViewClient());
            
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            webView.requestFocus(View.FOCUS_DOWN);
        }
        
        // The buttons belong to the host activity, not the retained view, so they are looked up on
        // every view creation; any host that is neither comments nor browser is cast to
        // NavigationActivity.
        if (getActivity() instanceof CommentsActivity) {
            buttonLinkBack = (Button)((CommentsActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_back);
            buttonLinkForward = (Button)((CommentsActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_forward);
        } else if (getActivity() instanceof BrowserActivity) {
            buttonLinkBack = (Button)((BrowserActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_back);
            buttonLinkForward = (Button)((BrowserActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_forward);
        } else {
            buttonLinkBack = (Button)((NavigationActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_back);
            buttonLinkForward = (Button)((NavigationActivity)getActivity()).getLinkButtonsContainer().findViewById(R.id.button_link_forward);
        }

        buttonLinkBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that cannot move just resyncs the enabled states, covering history that
                // changed since the buttons were last refreshed.
                if (canGoBack()) {
                    goBack();
                } else {
                    refreshMenuButtons();
                }
            }
        });
        
        buttonLinkForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canGoForward()) {
                    goForward();
                } else {
                    refreshMenuButtons();
                }
            }
        });

        refreshMenuButtons();

        return retainedView;
    }

    /**
     * Cross-fades between the progress container and the content container; nothing happens when
     * already in the requested state.
     */
    private void setContentShown(boolean shown) {
        if (contentShown != shown) {
            contentShown = shown;
            if (shown) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
                progressContainer.setVisibility(View.GONE);
                contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
                contentContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_in));
                progressContainer.setVisibility(View.VISIBLE);
                contentContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fast_fade_out));
                contentContainer.setVisibility(View.GONE);
            }
        }
    }
    
    @Override
    public void onVStart() {
        super.onVStart();
        // Only the first start after inflating loads content; later starts and rotations keep
        // whatever page the WebView already shows.
        if (firstTime) {
            firstTime = false;
            // Content stays hidden behind the progress view until onPageFinished reveals it.
            setContentShown(false);
            if (getActivity() instanceof CommentsActivity) {
                localhostHtml = ((CommentsActivity)getActivity()).getCommentsHtml();
                useCustomHistory = true;
                // The entry is added before loading, so after this historyArray is [LOCALHOST_URL]
                // and currentHistoryIndex is 0, which keeps back disabled and lets onPageStarted
                // pass this load through.
                addHistoryItem(LOCALHOST_URL);
                webView.loadDataWithBaseURL(LOCALHOST_URL, localhostHtml, "text/html", "utf-8", LOCALHOST_URL);
            } else if (getActivity() instanceof BrowserActivity) {
                String url = ((BrowserActivity)getActivity()).getUrl();
                webView.loadUrl(url);
            } else if (getActivity() instanceof NavigationActivity) {
                DisplayBlock block = ((NavigationActivity)getActivity()).getContentFragmentDisplayBlock();
                String url = block.getXmlUrl();
                webView.loadUrl(url);
                // Reports the block and loaded URL together with whether the breaking news bar is
                // shown.
                VerveApplication.getInstance().reportStaticLinking(block, null, url, ((NavigationActivity)getActivity()).isBreakingNewsBarDisplayed());
            }
        }
    }
    
    @Override
    public void onVDestroyView() {
        super.onVDestroyView();

        // Detaches the retained view from its old container so the next onVCreateView can return
        // it to a new one.
        if (retainedView != null && retainedView.getParent() != null) {
            ((ViewGroup)retainedView.getParent()).removeView(retainedView);
        }

        // Removes the listeners so the host's buttons stop calling into this fragment while it has
        // no view.
        if (buttonLinkBack != null && buttonLinkForward != null) {
            buttonLinkBack.setOnClickListener(null);
            buttonLinkForward.setOnClickListener(null);
        }
    }

    /**
     * Expects the buttons bound by onVCreateView, which runs before onVStart starts any load that
     * adds history.
     */
    private void refreshMenuButtons() {
        buttonLinkBack.setEnabled(canGoBack());
        buttonLinkForward.setEnabled(canGoForward());
    }
    
    @SuppressWarnings("deprecation")
    private void configureHTML5capability() {

        Context appContext = VerveApplication.getInstance().getApplicationContext();        
        String dbPath = VerveApplication.getInstance().getPackageName();

        WebSettings ws = webView.getSettings();
                
        ws.setDatabaseEnabled(true);     
        // Database files go under the app's private data directory, built from the package name.
        ws.setDatabasePath("/data/data/" + dbPath + "/app_database");
        
        ws.setDomStorageEnabled(true);
        
        ws.setAppCacheMaxSize(HTML5_CACHE_SIZE);
        ws.setAppCachePath(appContext.getCacheDir().getPath());
        ws.setAppCacheEnabled(true);
        
        webView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // With no attached activity there is nowhere to show a dialog, so the request is
                // denied and the choice is not retained.
                if (getActivity() == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // Every way out of the dialog (OK, Cancel or cancelling it) invokes the callback
                // once, so the page always gets an answer; the final false means the choice is not
                // retained.
                new AlertDialog.Builder(getActivity())
                        .setMessage("Allow " + origin + " to access your location?")
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
                // Sets the quota to HTML5_CACHE_SIZE whatever currentQuota or estimatedSize are.
                quotaUpdater.updateQuota(HTML5_CACHE_SIZE);   // allocate a bit more space ...
            }

            // file upload callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {    
                // not implemented
            }

            // file upload callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Delegates with an empty capture string to the three-argument form.
                openFileChooser(uploadMsg, acceptType, "");
            }

            // file upload callback
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {   
                // Only one chooser at a time; a request arriving while uploadMessage is set is
                // ignored.
                if (uploadMessage == null) {
                    uploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    // A null or empty accept type widens the filter to any type.
                    i.setType(acceptType == null || acceptType.length() == 0 ? "*/*" : acceptType);
                    StaticLinkFragment.this.startActivityForResult(Intent.createChooser(i, getResources().getString(R.string.select_file)), FILECHOOSER_RESULTCODE);                    
                }
            } 
        });
        
    }
     
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (uploadMessage != null) {
                // Cancel, failure or a missing intent reports null to the page; clearing
                // uploadMessage afterwards lets the next upload request open a chooser.
                Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * Keeps the custom history in step with page loads and decides which links stay in the
     * WebView.
     */
    public class BrowserWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null) {
                // For the comments host, a load of LOCALHOST_URL from deeper history (index above
                // 0) is stopped and replaced by the local HTML with a fresh one-entry history; at
                // index 0 it is the data load itself and passes through.
                if ((getActivity() instanceof CommentsActivity) && url.equals(LOCALHOST_URL) && currentHistoryIndex > 0) {
                    webView.stopLoading();
                    clearHistory();
                    addHistoryItem(LOCALHOST_URL);
                    webView.loadDataWithBaseURL(LOCALHOST_URL, localhostHtml, "text/html", "utf-8", LOCALHOST_URL);
                } 
            }
         }
        
        @Override
        public void onPageFinished(WebView view, String url) {
            if (getActivity() != null) {
                // When a comments-host load lands on one of these login-success URLs, history is
                // reset and the comments HTML shown again instead of revealing that page; any
                // other finished page shows the content and refreshes the buttons.
                if ((getActivity() instanceof CommentsActivity) && (url.startsWith("https://m.facebook.com/plugins/login_success.php?") || url.startsWith("http://disqus.com/next/login-success/") || (url.startsWith("http://disqus.com/_ax/") && url.contains("/complete/")))) {
                    clearHistory();
                    addHistoryItem(LOCALHOST_URL);
                    webView.loadDataWithBaseURL(LOCALHOST_URL, localhostHtml, "text/html", "utf-8", LOCALHOST_URL);
                } else {
                    setContentShown(true);
                    refreshMenuButtons();
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // False lets the WebView load the URL itself; true means it was handed to ShareManager
            // instead.
            boolean result = false;
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (IllegalArgumentException e) {
                // A URL that fails to parse is still recorded and left for the WebView to load.
                addHistoryItem(url);
                return result;
            }
            // Absolute URLs with a non-http(s) scheme, such as mailto:, go to
            // ShareManager.openBrowser and are not recorded; relative and http/https links are
            // recorded and load in place.
            if (!uri.isRelative() && !uri.getScheme().startsWith("http")) {
                ShareManager.getInstance().openBrowser(url, getActivity());
                result = true;
            } else {
                addHistoryItem(url);
            }
            return result;
        }
        
    }

    /**
     * Works like a browser stack: the index advances and forward entries are cut before appending.
     * Example: history [A,B,C] at index 0 after two backs; adding D makes newPos 1, removes
     * indices 2 and 1, and leaves [A,D] with index 1.
     */
    private void addHistoryItem(String url) {
        if (useCustomHistory) {
            currentHistoryIndex++;
            final int size = historyArray.size();
            final int newPos = currentHistoryIndex;
            if (newPos != size) {
                // Removing from the end keeps the lower indices valid while trimming.
                for (int i = size-1; i >= newPos; i--) {
                    Logger.logDebug("remove item from history list - pos:"+i);
                    historyArray.remove(i);
                }
            }
            Logger.logDebug("add the new item to history list - pos:"+newPos + " url:"+url);
            historyArray.add(url);
            refreshMenuButtons();
        }
    }

    private void clearHistory() {
        if (useCustomHistory) {
            historyArray.clear();
            // After this, the next addHistoryItem puts its URL at index 0.
            currentHistoryIndex = -1;
            refreshMenuButtons();
        }
    }

    private boolean canGoBack() {
        boolean result = false;
        if (useCustomHistory) {
            // Back is possible whenever the shown entry is not the first.
            result = currentHistoryIndex > 0;
        } else {
            result = webView.canGoBack();
        }
        return result;
    }

    private boolean canGoForward() {
        boolean result = false;
        if (useCustomHistory) {
            // Forward is possible while entries exist after the shown one.
            result = currentHistoryIndex + 1 < historyArray.size();
        } else {
            result = webView.canGoForward();
        }
        return result;
    }

    /**
     * Relies on canGoBack having been checked, which keeps the index at 0 or above; the index
     * moves without calling addHistoryItem, so forward entries stay.
     */
    private void goBack() {
        if (useCustomHistory) {
            currentHistoryIndex--;
            String url = historyArray.get(currentHistoryIndex);
            // LOCALHOST_URL entries cannot be fetched, so they are rebuilt from localhostHtml.
            if (url.equals(LOCALHOST_URL)) {
                Logger.logDebug("goBack to pos:"+currentHistoryIndex + " - show localhost html");
                webView.loadDataWithBaseURL(LOCALHOST_URL, localhostHtml, "text/html", "utf-8", LOCALHOST_URL);
            } else {
                Logger.logDebug("goBack to pos:"+currentHistoryIndex + " url:"+url);
                webView.loadUrl(url);
            }
        } else {
            webView.goBack();
        }
    }

    /**
     * Relies on canGoForward having been checked, which keeps the index inside historyArray.
     */
    private void goForward() {
        if (useCustomHistory) {
            currentHistoryIndex++;
            String url = historyArray.get(currentHistoryIndex);
            if (url.equals(LOCALHOST_URL)) {
                Logger.logDebug("goBack to pos:"+currentHistoryIndex + " - show localhost html");
                webView.loadDataWithBaseURL(LOCALHOST_URL, localhostHtml, "text/html", "utf-8", LOCALHOST_URL);
            } else {
                Logger.logDebug("goForward to pos:"+currentHistoryIndex + " url:"+url);
                webView.loadUrl(url);
            }
        } else {
            webView.goForward();
        }
    }
    
    /**
     * True when the back key was used to navigate inside the page history; false leaves the key
     * for the caller to handle.
     */
    public boolean onBackKeyPressed() {
        boolean result = false;
        if (canGoBack()) {
            goBack();
            result = true;
        }
        return result;
    }
    
}
