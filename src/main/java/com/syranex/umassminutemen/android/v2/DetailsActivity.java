/*
 * Shows content items as pages in a swipeable pager. Each page fills an HTML template in a web
 * view, and taps inside that HTML start video playback, open a gallery or open the browser.
 * createIntent passes the display block and item list through the application object rather than
 * intent extras, and onVCreate reads them back, so createIntent must be called before this
 * activity starts. Every page change asks the paywall handler to authorize the selected item, and
 * its callbacks then report the page view, start a login or finish the activity. Video links may
 * first prefetch a video ad, and a listener callback then starts the player.
 */
package com.syranex.umassminutemen.android.v2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syranex.umassminutemen.android.R;
import com.syranex.umassminutemen.android.common.AdUtil;
import com.syranex.umassminutemen.android.common.AdVideoViewActivity;
import com.syranex.umassminutemen.android.common.DetailsWebView;
import com.syranex.umassminutemen.android.common.Logger;
import com.syranex.umassminutemen.android.common.VideoAdListener;
import com.syranex.umassminutemen.android.common.YuMeAdUtil;
import com.syranex.umassminutemen.android.managers.SettingsManager;
import com.syranex.umassminutemen.android.managers.ShareManager;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherActivity;
import com.syranex.umassminutemen.android.v2.accuweather.AccuWeatherIconView;
import com.syranex.umassminutemen.android.v2.paywall.DefaultPaywallHandler;
import com.syranex.umassminutemen.android.v2.paywall.PaywallHandler;
import com.syranex.umassminutemen.android.v2.paywall.PaywallListener;
import com.syranex.umassminutemen.android.v2.paywall.syncronex.SyncronexPaywallHandler;
import com.syranex.umassminutemen.android.v2.paywall.quadevia.QuadeviaPaywallHandler;
import com.garrotor.advert.AdView;
import com.garrotor.capi.ContentItem;
import com.garrotor.capi.DisplayBlock;
import com.garrotor.capi.MediaItem;
import com.garrotor.capi.UserPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DetailsActivity extends VerveActivity implements PaywallListener, VideoAdListener {
    /**
     * External id of a trailing "Search More" entry, which createIntent drops so it never becomes
     * a details page.
     */
    private static final String SEARCH_MORE_ITEM_EXTERNAL_ID = "searchMore";
    /**
     * Request code for the ad video activity started in onAdLoaded; onActivityResult reacts to it
     * only when the result is VIDEO_ERROR.
     */
    private static final int CODE_RUN_VIDEO_AD = 201187;
    /**
     * Request code used when the paywall handler supplies a login intent; its result is mapped to
     * onLoginSuccess or onLoginFailed.
     */
    private static final int CODE_SHOW_PAYWALL_LOGIN = 201369;

    /**
     * One pager page per entry. onRemoveItem removes entries in place, so the page count and
     * position change with it.
     */
    private List<ContentItem> contentItems;
    private DisplayBlock displayBlock;

    private Button buttonBack;

    private TextView titleText;
    private TextView textRight;

    private ViewPager galleryPager;

    private AccuWeatherIconView weatherIcon;

    /**
     * After onVCreate this holds either "top" or "bottom"; any other preference value becomes
     * "bottom".
     */
    private String adPosition;

    /**
     * Set by the link handler before playback or ad prefetch, and read later by startPlayingVideo
     * or onAdLoaded, which may run from a callback after the tap.
     */
    private String videoUrl = null;
    private String videoType = null;

    /**
     * Index of the current page in contentItems. The page listener keeps it in sync, and
     * onVSaveInstanceState stores it so a recreated activity reopens the same page.
     */
    private int position = 0;
    /**
     * Header image size computed in calcImageSize; imgHeight also sets the photo height in the
     * HTML and in each DetailsWebView.
     */
    private int imgWidth;
    private int imgHeight;

    /**
     * Set by initNewsDetails for the page being built and read right after in instantiateItem, so
     * it describes only the most recently built page.
     */
    private boolean hasImgVid = false;
    /**
     * True when the block type names saved news or saved videos. Such items skip paywall
     * authorization and leave the pager when unsaved.
     */
    private boolean isSavedMedia = false;
    private boolean isLandscape = false;
    private boolean isCommentsEnabled = false;
    /**
     * Keeps onRequiresLogin from showing login UI while the activity is paused.
     */
    private boolean isPaused = false;

    // Time of the last handled link click, shared by all pages to ignore double clicks
    private long lastOnClickEvent = 0l;

    /**
     * Banner at the top or bottom slot, chosen in onVCreate and refreshed on resume and on each
     * page change.
     */
    private AdView webAdvert;

    /**
     * Created once in initPaywallHandler; every authorization and login call goes through it.
     */
    private PaywallHandler paywallHandler;

    /**
     * Copies the list so that removing the search-more entry does not change the caller's list.
     * Stores the block and items on the application instance, and puts only the start position and
     * a start flag in the intent.
     */
    public static Intent createIntent(DisplayBlock displayBlock, List<ContentItem> contentItems, int position, Context context)
    {
        List<ContentItem> items = new ArrayList<ContentItem>();
        items.addAll(contentItems);

        // Remove special "Search More" content item
        if (items.size() > 0 && SEARCH_MORE_ITEM_EXTERNAL_ID.equals(items.get(items.size()-1).getExternalId()))
        {
            items.remove(items.size()-1);
        }

        // The getters used in onVCreate read these values back.
        VerveApplication.getInstance().setDetailsDisplayBlock(displayBlock);
        VerveApplication.getInstance().setDetailsContentItems(items);
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("START", true);
        return intent;
    }

    @Override
    public void onVCreate(Bundle savedInstanceState)
    {
        super.onVCreate(savedInstanceState);
        setContentView(R.layout.details_activity);

        displayBlock = VerveApplication.getInstance().getDetailsDisplayBlock();
        contentItems = VerveApplication.getInstance().getDetailsContentItems();

        UserPreferences prefs =  VerveApplication.getInstance().api_getUserPreferences();
        String disqus_id = prefs.getValue("disqus_comments", null);
        String facebook_id = prefs.getValue("facebook_comments", null);
        // Comments are on when either comments preference holds a non-empty id; null and "" both
        // count as off.
        isCommentsEnabled = (disqus_id != null && disqus_id.length() > 0) || (facebook_id != null && facebook_id.length() > 0);

        // A saved state wins over the intent extra, so after recreation the user stays on the page
        // they swiped to. Both default to 0.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position", 0);
        } else {
            position = getIntent().getIntExtra("position", 0);
        }

        // This is a substring match, so any block type containing either word counts as saved
        // media.
        if ((displayBlock.getType().contains("savedNews")) || (displayBlock.getType().contains("savedVideos")))
            isSavedMedia = true;

        // Orientation must be known before calcImageSize, which uses it to choose the image width.
        detectOrientation();
        calcImageSize();

        weatherIcon = (AccuWeatherIconView)findViewById(R.id.weatherIcon);
        weatherIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = AccuWeatherActivity.createIntent(DetailsActivity.this);
                startActivity(intent);
            }
        });

        titleText = (TextView) findViewById(R.id.textLeft);
        titleText.setText(displayBlock.getName());

        buttonBack = (Button) findViewById(R.id.button_back);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        textRight = (TextView) findViewById(R.id.textRight);

        // Counter is one-based: position 0 with 5 items shows page 1 of 5 through the
        // page_of_total format.
        textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
        textRight.getBackground().setColorFilter(
                getResources().getColor(R.color.appv2_secondary), PorterDuff.Mode.SRC_ATOP);
        textRight.setVisibility(View.VISIBLE);

        galleryPager = (ViewPager)findViewById(R.id.details_gallery_pager);
        galleryPager.setAdapter(new GalleryAdapter());
        // The jump to the start page comes before the listener is attached, so it does not run
        // onPageSelected. The first authorization happens at the end of onVCreate instead.
        galleryPager.setCurrentItem(position);
        galleryPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every newly selected page updates position and the counter, requests a fresh ad
                // and reruns authorization, which reports the page view on success.
                DetailsActivity.this.position = position;

                textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
                // webAdvert and paywallHandler are assigned further down in onVCreate, before any
                // swipe can run this listener.
                AdUtil.requestAd(webAdvert, displayBlock, adPosition);

                if(!isSavedMedia)
                    paywallHandler.authorizeContent(contentItems.get(position), DetailsActivity.this);
                else
                    onAuthorizeContentSuccess();
                Logger.logDebug("galleryPager - onPageSelected - position:" + position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        adPosition = prefs.getValue("ad_banner_position", "bottom");
        // Any value other than "top", including the default, uses the bottom slot and hides the
        // top one.
        if (!"top".equals(adPosition)) {
            adPosition = "bottom";
            webAdvert = AdUtil.getAdView(findViewById(R.id.adview_bottom));
            (findViewById(R.id.adview_top)).setVisibility(View.GONE);
        } else {
            webAdvert = AdUtil.getAdView(findViewById(R.id.adview_top));
            (findViewById(R.id.adview_top)).setVisibility(View.VISIBLE);
        }

        // Must run before the authorizeContent call below, which uses the handler.
        initPaywallHandler(prefs);

        // Saved media bypasses the paywall; calling onAuthorizeContentSuccess directly still
        // reports the page view.
        if(!isSavedMedia)
            paywallHandler.authorizeContent(contentItems.get(position), DetailsActivity.this);
        else
            onAuthorizeContentSuccess();
    }

    @Override
    protected void onVStart() {
        super.onVStart();
        // Paired with setEndThread in onVDestroy.
        YuMeAdUtil.getYuMeAdUtil().setAllowThread();
    }

    @Override
    protected void onVResume(boolean resumedAfterInterstitialAd) {
        super.onVResume(resumedAfterInterstitialAd);
        // Clearing the flag lets later paywall callbacks show the login UI again.
        isPaused = false;
        weatherIcon.refreshWeatherIcon();

        // No banner request is made when resuming from an interstitial ad.
        if(!resumedAfterInterstitialAd)
            AdUtil.requestAd(webAdvert, displayBlock, adPosition);
    }

    @Override
    protected void onVPause() {
        super.onVPause();
        isPaused = true;
    }

    @Override
    protected void onVDestroy() {
        super.onVDestroy();
        YuMeAdUtil.getYuMeAdUtil().setEndThread();
    }

    @Override
    protected void onVSaveInstanceState(Bundle outState) {
        super.onVSaveInstanceState(outState);
        outState.putInt("position", position);
    }

    private void detectOrientation() {
        Configuration config = getResources().getConfiguration();
        isLandscape = (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * In landscape the display height is used as the width. For example, a width of 1080 gives
     * imgHeight (int)(1080 * 0.561666) = 606.
     */
    private void calcImageSize() {
        Display display = getWindowManager().getDefaultDisplay();
        int dw = display.getWidth();
        int dh = display.getHeight();
        imgWidth = isLandscape ? dh : dw;
        imgHeight = (int)(imgWidth * 0.561666f);
    }

    private void initPaywallHandler(UserPreferences prefs) {
        // Syncronex is chosen when all three of its URL strings are set. Quadevia is next when its
        // app id is not blank. Otherwise the default handler is used.
        if (getString(R.string.syncronex_authorize_url).length() > 0 && getString(R.string.syncronex_sign_in_url).length() > 0 && getString(R.string.syncronex_password_url).length() > 0)
            paywallHandler = new SyncronexPaywallHandler();
        else if (prefs.getValue("quadevia_app_id", "").trim().length() > 0)
            paywallHandler = new QuadeviaPaywallHandler();
        else
            paywallHandler = new DefaultPaywallHandler();
        // init runs on whichever handler was chosen, before any authorization.
        paywallHandler.init(this);
    }

    //***************************************** PAYWALL START ************************************************//

    // This signals that we have successfully logged in (or didn't require it in the first place)
    @Override
    public void onAuthorizeContentSuccess() {
        // Reports a page view for the current item, then tells the application that the content
        // changed.
        VerveApplication.getInstance().reportPageView(displayBlock, contentItems.get(position), false);

        VerveApplication.getInstance().reportContentChanged(this);
    }

    @Override
    public void onAuthorizeContentFailed(Exception ex) {
        // Any authorization failure is handled the same way as a missing login.
        onRequiresLogin();
    }

    // Called by PaywallHandler when the user is not currently logged in. Show some UI to log into
    @Override
    public void onRequiresLogin() {
        // While paused, the login request is not acted on.
        if (!isPaused) {

            // The handler either logs in by itself, or supplies an intent whose result returns
            // through onActivityResult; other approaches do nothing.
            switch (paywallHandler.getLoginApproach()) {
                case USE_LOGIN:
                    paywallHandler.login(this);
                    break;
                case USE_LOGIN_INTENT:
                    Intent intent = paywallHandler.getLoginIntent();
                    startActivityForResult(intent, CODE_SHOW_PAYWALL_LOGIN);
                    break;
                default:
                    break;
            }
        }
    }

    // Successfully logged in
    @Override
    public void onLoginSuccess() {
        // Reauthorizes the current item after login; success then reports the page view.
        paywallHandler.authorizeContent(contentItems.get(position), this );
    }

    // There was a problem logging in (or the user cancelled). Just finish this details activity.
    @Override
    public void onLoginFailed(Exception ex) {
        finish();
    }

    //***************************************** PAYWALL END ************************************************//

    private boolean isVideo(ContentItem item){
        // Returns true only when there is at least one media item and every one has a "video/"
        // type. The first non-video type ends the loop with false. For example, [video/mp4,
        // image/jpeg] gives false, and an empty list also gives false.
        boolean result = false;
        if(item.getMediaItems().size()>0)
        {
            for(MediaItem media: item.getMediaItems())
            {
                if (!media.getMediaType().startsWith("video/"))
                {
                    result = false;
                    break;
                }
                result = true;
            }
        }
        return result;
    }

    /**
     * Handles link taps inside each page's HTML. Special template hosts trigger in-app actions and
     * all other URLs open in the browser. Every path returns true, so the web view itself never
     * navigates.
     */
    public class NewsWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            long now = new Date().getTime();

            // A tap within 600 ms of the last handled tap on any page is ignored. Taps at 1000 and
            // 1500 ms drop the second, and the timestamp moves only for handled taps.
            if((now-lastOnClickEvent)<=600l)
            {
                Logger.logDebug("Ignored double click on link");
                return true;
            }

            lastOnClickEvent = now;
            // Uses the activity's current position, not the index of the page the web view was
            // built for.
            final ContentItem item = contentItems.get(position);

            // Gallery link from the template. All-video items play; other items open thumbnails
            // when they have several media items, or the mixed media view otherwise.
            if(url.contains("http://showgallery"))
            {
                if(isVideo(item))
                {
                    MediaItem videoItem = VerveUtils.getVideoMediaItem(item);

                    // Nothing playable was found, so the error dialog lists the URL of every media
                    // item and its group items, separated by blank lines.
                    if (videoItem == null)
                    {
                        String noSupportedMediaItem = DetailsActivity.this.getString(R.string.error_no_supported_media_formats_available);
                        for(MediaItem mItem: item.getMediaItems())
                        {
                            noSupportedMediaItem += "\n\n" + mItem.getUrl();
                            for(MediaItem groupItem: mItem.getGroupItems()) {
                                noSupportedMediaItem += "\n\n" + groupItem.getUrl();
                            }
                        }
                        VerveUtils.showDialogOK(DetailsActivity.this.getString(R.string.error_unable_to_play), noSupportedMediaItem, DetailsActivity.this);
                    }
                    else
                    {
                        videoUrl = videoItem.getUrl();
                        videoType = videoItem.getMediaType();

                        // Unless video ads are ignored, a progress dialog appears and an ad
                        // prefetch starts. If prefetchAd returns true, playback waits for
                        // onAdLoaded or onSkipAd; otherwise the dialog closes and the video plays
                        // now.
                        boolean playVideo = true;
                        YuMeAdUtil util = YuMeAdUtil.getYuMeAdUtil();
                        if (!util.isIgnoreVideoAds())
                        {
                            VerveUtils.showProgressDialog(getString(R.string.loading_video_), "", DetailsActivity.this);
                            playVideo = !util.prefetchAd(DetailsActivity.this);
                            if (playVideo)
                                VerveUtils.closeProgressDialog();
                        }

                        if (playVideo)
                            startPlayingVideo();
                    }
                }
                else
                {
                    // The else branch also covers an item with no media items.
                    if(item.getMediaItems().size() > 1)
                    {
                        Intent intent = GalleryThumbsActivity.createIntent(position, DetailsActivity.this);
                        startActivity(intent);
                    }
                    else
                    {
                        // The mixed media view gets the block, the whole list and this item's
                        // media items, starting at index 0.
                        Intent intent = MixedMediaActivity.createIntent(displayBlock, contentItems, item.getMediaItems(), 0, DetailsActivity.this);
                        startActivity(intent);
                    }
                }
            }
            else if(url.contains("http://playYTvideo/"))
            {
                videoUrl = "http://www.youtube.com/watch?v=" + url.replace("http://playYTvideo/", "");
                videoType = "youtube";

                // Same ad prefetch flow as for gallery videos above.
                boolean playVideo = true;
                YuMeAdUtil util = YuMeAdUtil.getYuMeAdUtil();
                if (!util.isIgnoreVideoAds())
                {
                    VerveUtils.showProgressDialog(getString(R.string.loading_video_), "", DetailsActivity.this);
                    playVideo = !util.prefetchAd(DetailsActivity.this);
                    if (playVideo)
                        VerveUtils.closeProgressDialog();
                }

                if (playVideo)
                    startPlayingVideo();
            }
            else
            {
                // Any other link is reported as static linking before it opens in the browser.
                VerveApplication.getInstance().reportStaticLinking(displayBlock, item, url, false);
                ShareManager.getInstance().openBrowser(url, DetailsActivity.this);
            }

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page and its controls become visible only once loading finishes, and the sibling
            // progress container is then hidden; the parent is cast to RelativeLayout.
            view.setVisibility(View.VISIBLE);
            ((DetailsWebView)view).getDetailsControls().setVisibility(View.VISIBLE);
            if(view.getParent() != null) {
                View progress = ((RelativeLayout)view.getParent()).findViewById(R.id.progressContainer);
                if(progress  != null) {
                    progress.setVisibility(View.GONE);
                }
            }
        }
    }

    private String replaceYouTubeIframe(String html)
    {
        StringBuffer retval = new StringBuffer();
        int idxstart = html.indexOf("<iframe");
        int idxstartold = 0;
        while(idxstart>=0)
        {
            retval.append(html.substring(idxstartold, idxstart));

            // The search starts after the 7 characters of "<iframe", so the closing tag is looked
            // for past the opening one.
            int idxend = html.indexOf("</iframe>", idxstart+7);
            if(idxend<0)
            {
                Logger.logDebug("html not valid!!! </iframe> tag not found!");
                return html;
            }

            String iframeTag = html.substring(idxstart, idxend+9); // 9 symbols for </iframe> tag
            if(iframeTag.contains("http://www.youtube.com/embed/"))
            {
                //http://www.youtube.com/embed/AEebWBvUbTo
                int yt_video_id_start = iframeTag.indexOf("http://www.youtube.com/embed/");
                // The id is the 11 characters from offset 29 to 40 after the embed prefix, taken
                // only when the tag is longer than that; shorter tags are kept as they are.
                if(yt_video_id_start + 40 < iframeTag.length())
                {
                    String yt_video_id = iframeTag.substring(yt_video_id_start + 29, yt_video_id_start + 40); // 29=full length of http://www.youtube.com/embed/
                    iframeTag = "<div id=\"ytvideo\" align=\"center\" onclick=\"window.location=&#39;http://playYTvideo/"+yt_video_id+"&#39;\">" +
                            "<img src=\"http://img.youtube.com/vi/"+yt_video_id+"/default.jpg\"><span class=\"ytoverlay\"></span></div>";
                }
            }
            retval.append(iframeTag);

            // Resuming after the 9-character closing tag makes both the next copy and the next
            // search skip the handled iframe.
            idxstartold = idxend+9;
            idxstart = html.indexOf("<iframe",idxend+9);
        }

        // Appends the text after the last iframe, or the whole html when there were none.
        retval.append(html.substring(idxstartold, html.length()));

        html = retval.toString();

        return html;
    }

    /**
     * Builds a freshly inflated page per content item; saveState returns null, so nothing about
     * the pages is stored.
     */
    private class GalleryAdapter extends PagerAdapter
    {
        @Override
        public int getCount() {
            return contentItems.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, which onRemoveItem
            // needs after removing an item.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View collection, int position, Object view)
        {
            ((ViewPager) collection).removeView((View) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is the inflated view itself, so an identity comparison is enough.
            return view == ((View)object);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {}

        @Override
        public void startUpdate(View view) {}

        @Override
        public void finishUpdate(View view) {}

        @Override
        public Object instantiateItem(View collection, final int position)
        {
            Logger.logDebug("galleryPager - instantiateItem - position:" + position);

            ViewGroup view = (ViewGroup) getLayoutInflater().inflate(R.layout.details_item, null);

            View detailsControls = view.findViewById(R.id.detail_controls);
            DetailsWebView webView = (DetailsWebView) view.findViewById(R.id.webView);

            webView.setScrollBarStyle(0);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setJavaScriptEnabled(true);
            // Font size comes from the current setting, so pages built after onChangeFont already
            // use the new size.
            webView.getSettings().setDefaultFontSize(SettingsManager.getInstance().getFontSize().getWebSize());
            webView.setWebViewClient(new NewsWebViewClient());

            initNewsDetailsControls(detailsControls, position);
            // initNewsDetails sets hasImgVid, which must happen before setDetailsControls reads it
            // below.
            initNewsDetails(webView, position);

            webView.setDetailsControls(detailsControls, hasImgVid, imgHeight);

            ((ViewGroup) collection).addView(view);

            return view;
        }

        private void initNewsDetailsControls(View dc, final int position)
        {
            final ContentItem item = contentItems.get(position);

            Button btn_share = (Button)dc.findViewById(R.id.button_share);
            Button btn_font = (Button)dc.findViewById(R.id.button_font);
            Button btn_comment = (Button)dc.findViewById(R.id.button_comment);
            final Button btn_save = (Button)dc.findViewById(R.id.button_save);
            final Button btn_remove = (Button)dc.findViewById(R.id.button_remove);

            btn_share.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onShareItem(position);
                }
            });
            btn_font.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onChangeFont(position);
                }
            });
            btn_comment.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onCommentItem(position);
                }
            });
            btn_save.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onSaveItem(position, btn_save, btn_remove);
                }
            });
            btn_remove.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onRemoveItem(position, btn_save, btn_remove);
                }
            });

            // Share needs a non-empty link, and comment also needs comments enabled. Save and
            // remove are shown one at a time, based on isSaved.
            btn_share.setVisibility((item.getLink() != null && item.getLink().length() > 0) ? View.VISIBLE : View.GONE);
            btn_comment.setVisibility((isCommentsEnabled && item.getLink() != null && item.getLink().length() > 0) ? View.VISIBLE : View.GONE);
            btn_save.setVisibility(item.isSaved() ? View.GONE : View.VISIBLE);
            btn_remove.setVisibility(item.isSaved() ? View.VISIBLE : View.GONE);
        }

        private void initNewsDetails(DetailsWebView webView, int position)
        {
            // Fills the template's ### placeholders for this item, turning null fields into empty
            // text.
            ContentItem item = contentItems.get(position);

            String html = VerveUtils.readAsset("v2_story_details.html");

            html = html.replace("###TITLE###", (item.getTitle() != null ? item.getTitle() : "")
            );

            html = html.replace("###PUBDATE###", (item.getPubDate() != null ? item.getPubDate().toLocaleString() : "")
            );

            html = html.replace("###CREATOR###", (item.getCreator() != null ? item.getCreator() : "")
            );

            html = html.replace("###BODY###", (item.getBody() != null ? item.getBody() : "")
            );

            String imageURL = null;

            // The photo is shown only when a thumb URL comes back; the request uses imgHeight
            // converted to dip.
            MediaItem media = VerveUtils.getMediaItemWithThumbUrl(item);
            if(media != null)
            {
                imageURL = VerveUtils.getThumbUrl(media, 0, VerveUtils.dipFromPix(imgHeight, DetailsActivity.this), false);
            }

            if ((imageURL != null) && (imageURL.length() > 0))
            {
                html = html.replace("###HAVEPHOTO###", "block").
                        replace("###PHOTOURL###", imageURL);

                html = html.replace("###PHOTOHEIGHT###", String.valueOf(VerveUtils.dipFromPix(imgHeight, DetailsActivity.this)));

                // Compares the aspect ratio of the screen-width container with the image's. For
                // example, a container of 1080/606 ≈ 1.78 and an image of 1200/600 = 2.0 give
                // "cover", and a narrower image gives "contain".
                float container_ratio = (float)(getWindowManager().getDefaultDisplay().getWidth())/(float)imgHeight;
                float image_ratio = (float)(media.getWidth())/(float)media.getHeight();

                if (image_ratio > container_ratio)
                    html = html.replace("###PHOTOSCALE###", "cover");
                else
                    html = html.replace("###PHOTOSCALE###", "contain");

                hasImgVid = true;
            }
            else
            {
                html = html.replace("###HAVEPHOTO###", "none");

                hasImgVid = false;
            }

            // The video marker follows the type of the thumbnail media item, whether or not a
            // photo URL was found.
            if(media != null && media.getMediaType().startsWith("video/"))
            {
                html = html.replace("###ISVIDEO###", "block");
            }
            else
            {
                html = html.replace("###ISVIDEO###", "none");
            }

            html = replaceYouTubeIframe(html);

            // The asset base URL lets the template load files from the assets folder by relative
            // path.
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        }
    }


    private void onShareItem(int position)
    {
        ShareManager.getInstance().share(displayBlock, contentItems.get(position), this);
    }

    private void onChangeFont(int position)
    {
        // Cycles through three sizes, 0 to 1 to 2 and back to 0, then applies the new size to
        // pages already in the pager; pages built later get it in instantiateItem.
        int fontSizeMode = SettingsManager.getInstance().getFontSize().getPos();

        if (++fontSizeMode >= 3) {
            fontSizeMode = 0;
        }

        SettingsManager.getInstance().setFontSize(SettingsManager.FontSize.FONT_SIZES[fontSizeMode]);

        for (int i = 0; i < galleryPager.getChildCount(); i++) {
            try {
                DetailsWebView webView = (DetailsWebView) galleryPager.getChildAt(i).findViewById(R.id.webView);
                webView.getSettings().setDefaultFontSize(SettingsManager.getInstance().getFontSize().getWebSize());
            }
            catch (Exception e) {}
        }
    }

    private void onCommentItem(int position)
    {
        ContentItem item = contentItems.get(position);
        Intent intent =  CommentsActivity.createIntent(item.getTitle(), item.getLink(), this);
        startActivity(intent);
    }

    private void onSaveItem(int position, View btn_save, View btn_remove)
    {
        ContentItem item = contentItems.get(position);

        // Saves only an unsaved item, into the saved videos list when the block type contains
        // "video"; the buttons switch either way.
        if(!item.isSaved())
        {
            Logger.logDebug("save item - position:" + position);
            boolean saveToSavedVideos = displayBlock.getType().contains("video");
            VerveApplication.getInstance().api_saveContent(item, saveToSavedVideos);
            item.setSaved(true);
        }

        btn_save.setVisibility(View.GONE);
        btn_remove.setVisibility(View.VISIBLE);
    }

    private void onRemoveItem(final int position, View btn_save, View btn_remove)
    {
        final ContentItem item = contentItems.get(position);

        if(item.isSaved())
        {
            Logger.logDebug("remove item - position:" + position);
            // The block id check also selects the saved videos list.
            boolean removeFromSavedVideos = displayBlock.getType().contains("video") || displayBlock.getId() == 8953;
            VerveApplication.getInstance().api_unsaveContent(item, removeFromSavedVideos);
            item.setSaved(false);

            // In a saved list the unsaved item also leaves the pager. An emptied list finishes the
            // activity. Removing position 0 keeps position 0 and updates the counter. Otherwise
            // the pager steps back one page, so removing position 2 of 5 moves to position 1 of 4.
            if(isSavedMedia)
            {
                // Records on the application instance which saved list changed.
                if(removeFromSavedVideos)
                    VerveApplication.getInstance().setSavedVideosChange(true);
                else
                    VerveApplication.getInstance().setSavedNewsChange(true);
                contentItems.remove(position);
                if(contentItems.size()==0)
                {
                    galleryPager.getAdapter().notifyDataSetChanged();
                    finish();
                }
                else
                if(position == 0)
                {
                    textRight.setText(String.format(getString(R.string.page_of_total), position+1, contentItems.size()));
                    galleryPager.getAdapter().notifyDataSetChanged();
                }
                else
                {
                    this.position = position - 1;
                    galleryPager.getAdapter().notifyDataSetChanged();
                    galleryPager.setCurrentItem(this.position);
                }
            }
        }

        btn_save.setVisibility(View.VISIBLE);
        btn_remove.setVisibility(View.GONE);
    }

    //*************************************** Video playback logic **********************************//

    @Override
    public void onAdLoaded() {
        // Runs after a successful prefetch: closes the progress dialog, starts the ad activity
        // with the stored video URL, type and position, and reports the video with true.
        VerveUtils.closeProgressDialog();
        Intent intent = new Intent(this, AdVideoViewActivity.class);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("videoType", videoType);
        intent.putExtra("videoPos", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, CODE_RUN_VIDEO_AD);
        VerveApplication.getInstance().reportVideo(displayBlock, contentItems.get(position), true);
    }

    @Override
    public void onSkipAd() {
        // When the ad is skipped, the video plays directly.
        VerveUtils.closeProgressDialog();
        startPlayingVideo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are handled; any other login result code does nothing.
        if(requestCode == CODE_RUN_VIDEO_AD && resultCode == YuMeAdUtil.VIDEO_ERROR) {
            VerveUtils.showDialogOK(
                    getString(R.string.error_unable_to_play),
                    getString(R.string.error_video_player_not_available),
                    this
            );
        }
        else if(requestCode == CODE_SHOW_PAYWALL_LOGIN) {
            switch (resultCode) {
                case RESULT_OK:
                    onLoginSuccess();
                    break;

                case RESULT_CANCELED:
                    onLoginFailed(new IllegalStateException("login failed"));
                    break;

                default:
                    break;
            }
        }
    }

    private void startPlayingVideo(){
        // Does nothing unless a link tap set both URL and type. YouTube URLs open as plain view
        // intents aimed at the YouTube app when it is installed. Other URLs are sent as mp4 or,
        // for any other type, as 3gpp with a fullscreen extra.
        if ( (videoUrl != null) && (videoType != null))
        {
            Logger.logDebug("Video trying to play: " + videoUrl);

            Intent playerIntent = new Intent(Intent.ACTION_VIEW);
            if (videoUrl.toLowerCase().contains("youtube"))
            {
                playerIntent.setData(Uri.parse(videoUrl));
                if(VerveUtils.isYouTubeAppInstalled())
                    playerIntent.setPackage("com.google.android.youtube");
            }
            else if (videoType.startsWith("video/mp4"))
            {
                playerIntent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
                playerIntent.putExtra("android.intent.extra.fullScreen", "true");
            }
            else
            {
                playerIntent.setDataAndType(Uri.parse(videoUrl), "video/3gpp");
                playerIntent.putExtra("android.intent.extra.fullScreen", "true");
            }

            try
            {
                // The video is reported only after the player starts; any exception shows an error
                // dialog instead.
                startActivity(playerIntent);
                VerveApplication.getInstance().reportVideo(displayBlock, contentItems.get(position), false);
            }
            catch(Exception e)
            {

                // Video player does not exist
                VerveUtils.showDialogOK(
                        getString(R.string.error_unable_to_play),
                        getString(R.string.error_video_player_not_available),
                        this
                );
            }
        }
    }

}
