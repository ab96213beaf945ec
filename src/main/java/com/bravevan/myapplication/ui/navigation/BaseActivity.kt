/*
 * Shared base for the app's activities that sets up theme and ad or content SDKs, then turns
 * view-model events into navigation and on-screen messages. onCreate runs a fixed sequence: theme
 * and status bar, splash, Nativo and PubMatic setup gated by affiliate flags, observer
 * registration, and finally the launch intent routed through onNewIntent into IntentViewModel.
 * Each observer forwards its value to an abstract hook the subclass implements, such as
 * openArticle or showModalMessage, or to a local dialog or alert. The banner field is shared by
 * the ad, lifecycle and visibility methods, so the banner most recently built by addBlueMaticAd is
 * the one paused, resumed and hidden.
 */
package com.bravevan.myapplication.ui.navigation

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.ads.pubmitc.PubMaticAd2
import com.bravevan.data.restructure.analytics.PageType
import com.bravevan.data.restructure.analytics.error.FirebaseLogs
import com.bravevan.myapplication.R
import com.bravevan.myapplication.ui.articles.feeds.adapter.nativo.SponsoredContentActivity
import com.bravevan.myapplication.ui.survey.SurveyViewModel
import com.bravevan.myapplication.utils.observe
import com.bravevan.myapplication.utils.showAlert
import com.bravevan.parsely.analytics.ParselyAnalyticsProvider
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.google.android.gms.ads.AdSize
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.pubmatic.sdk.common.OpenWrapSDK
import com.pubmatic.sdk.common.models.POBApplicationInfo
import com.pubmatic.sdk.openwrap.banner.POBBannerView
import com.taboola.android.PublisherInfo
import com.taboola.android.Taboola
import com.tapadoo.alerter.Alerter
import java.net.MalformedURLException
import java.net.URL
import net.sydalor.sdk.NativoSDK
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Built on the first showWarning call and kept afterwards, so only that first call's message
     * and cancelable flag are used; later calls just show it again if it is hidden.
     */
    private var warningDialog: MaterialDialog? = null
    protected val configurationViewModel by viewModel<ConfigurationViewModel>()
    private val intentViewModel by viewModel<IntentViewModel>()
    protected val campaignViewModel by viewModel<CampaignViewModel>()
    private val surveyViewModel by viewModel<SurveyViewModel>()
    protected val appViewModel by viewModel<AppViewModel>()
    protected val affiliateInfo by inject<AffiliateInfo>()
    /**
     * Null until addBlueMaticAd runs; the safe calls in onPause, onResume and
     * setAdBannerVisibility do nothing before that.
     */
    internal var banner: POBBannerView? = null
    internal val pubMaticAd2 by inject<PubMaticAd2>()
    private val firebaseLogs by inject<FirebaseLogs>()
    /**
     * Registered while the activity is constructed, as the Activity Result API requires
     * registration before the activity starts; the result callback is empty, so a denial is not
     * handled here.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    /**
     * Hooks each concrete activity supplies: showSplash is called from onCreate, hideSplash when a
     * banner is first about to draw, currentPageType and sectionUrl feed the banner request, and
     * the rest are called from the observers in startViewModelListeners.
     */
    abstract fun showSplash()
    abstract fun hideSplash()
    abstract fun currentPageType(): PageType
    abstract val sectionUrl: String
    abstract fun openArticle(articleId: String)
    abstract fun setFirebaseCallback(callBack: FirebaseInAppMessagingDisplayCallbacks)
    abstract fun showCardMessage()
    abstract fun showModalMessage()
    abstract fun showBannerMessage()
    abstract fun showImageMessage()
    abstract fun openTrial(campaignId: String?, offerId: String?)
    abstract fun showIntroSurvey()
    abstract fun showOutroSurvey()
    abstract fun showSurveyDialog()
    abstract fun openTrialCounter()
    abstract fun openNotification()
    abstract fun openSubscription()
    abstract fun closeArticle()
    abstract fun openWebArticle(url: String)

    private val parselyAnalytics: ParselyAnalyticsProvider by inject()
    /**
     * Used both as the PubMatic store URL and as the browser fallback of the warning dialog's
     * Upgrade button.
     */
    private val appUrl =
        "https://play.google.com/store/apps/details?id=com.syranex.umassminutemen.android"

    /**
     * Open so subclasses can change theme setup; onCreate calls it before showSplash, so night
     * mode and the status bar colour are set before the splash appears.
     */
    protected open fun initNightMode() {
        AppCompatDelegate.setDefaultNightMode(
            if (configurationViewModel.isNightModeEnabled())
                AppCompatDelegate.MODE_NIGHT_YES
            else
                AppCompatDelegate.MODE_NIGHT_NO
        )

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        // Runs as part of initNightMode, so an override that does not call super also skips
        // Taboola initialisation.
        val publisherInfo = PublisherInfo("YOUR_TABOOLA_PUBLISHER_NAME")
        Taboola.init(publisherInfo)
    }

    /**
     * Both later intents and, from onCreate, the launch intent go through checkIntent, whose
     * results come back through the intentViewModel observers.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentViewModel.checkIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initNightMode()
        showSplash()
        initNativo()
        initZalviRia()
        initPubmatic()
        // Observers are attached before the launch intent is checked, so the article, campaign or
        // web view requests it produces reach this activity.
        startViewModelListeners()
        onNewIntent(intent)
    }

    /**
     * add Banner Ad
     */
    protected fun addBlueMaticAd(frameLayout: FrameLayout) {
        // Clearing the container keeps a single banner per call; the field is then overwritten, so
        // an older banner is no longer paused or resumed by this class.
        frameLayout.removeAllViews()
        banner = pubMaticAd2.getBanner(currentPageType(), AdSize.BANNER, sectionUrl)
        frameLayout.addView(banner)
        // doOnPreDraw fires once, so the splash is hidden when this banner is first about to draw.
        banner?.doOnPreDraw { hideSplash() }
    }

    /**
     * Takes a View visibility constant such as View.GONE, delivered from
     * appViewModel.visibilityAdBanner; does nothing while no banner exists.
     */
    protected fun setAdBannerVisibility(visible : Int){
        banner?.let { it.visibility = visible };
    }


    private fun initZalviRia() {
    }

    private fun initPubmatic() {
        if (affiliateInfo.isPubmaticEnabled) {
            val applicationInfo = POBApplicationInfo()
            // A malformed URL is only printed; the application info is still passed to
            // OpenWrapSDK, without a store URL.
            try {
                applicationInfo.storeURL = URL(appUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            OpenWrapSDK.setApplicationInfo(applicationInfo)
            // CCPA is set right after the application info, and only when PubMatic is enabled for
            // the affiliate.
            updateCCPA()
        }
    }


    fun flushEventParsely() {
        parselyAnalytics.flushEventQueue()
    }

    /**
     * Public and re-reads configurationViewModel on each call, so a caller can push a changed CCPA
     * value to OpenWrapSDK after startup.
     */
    fun updateCCPA() {
        OpenWrapSDK.setCCPA(configurationViewModel.getCCPA())
    }

    /**
     * Registers SponsoredContentActivity as the landing page for Nativo sponsored content, only
     * when the affiliate enables Nativo.
     */
    private fun initNativo() {
        if (affiliateInfo.nativoEnabled) {
            NativoSDK.registerClassForLandingPage(SponsoredContentActivity::class.java)
        }

    }


    /**
     * Auto refresh stops while the activity is paused and restarts in onResume, alongside
     * configurationViewModel.onResume.
     */
    override fun onPause() {
        super.onPause()
        banner?.pauseAutoRefresh()
    }

    override fun onResume() {
        super.onResume()
        banner?.resumeAutoRefresh()
        configurationViewModel.onResume()
    }


    private fun startViewModelListeners() {
        // The pair carries the warning text and whether the dialog may be dismissed.
        observe(this, configurationViewModel.firebaseUpdatedLiveData) {
            showWarning(it.first, it.second)
        }

        observe(this, campaignViewModel.openNotification) {
            openNotification()
        }

        observe(this, campaignViewModel.callbacksLiveData) {
            setFirebaseCallback(it)
        }

        observe(this, campaignViewModel.openTrialCounter) {
            openTrialCounter()
        }

        // The emitted value is ignored; this path opens the trial with no campaign or offer id,
        // unlike openSubscription and openCampaign, which pass theirs.
        observe(this, campaignViewModel.openTrial) {
            openTrial(null, null)
        }

        observe(this, campaignViewModel.startSurvey) {
            // The survey starts in SurveyViewModel; its questionsLive and showOutro observers
            // below then drive the survey dialogs.
            surveyViewModel.startSurvey(it)
        }

        observe(this, campaignViewModel.startIntroSurvey) {
            showIntroSurvey()
        }

        observe(this, campaignViewModel.showCardMessage) {
            showCardMessage()
        }

        observe(this, campaignViewModel.showModalMessage) {
            showModalMessage()
        }

        observe(this, campaignViewModel.showBannerMessage) {
            showBannerMessage()
        }

        observe(this, campaignViewModel.showImageMessage) {
            showImageMessage()
        }

        observe(this, campaignViewModel.openSubscription) {
            openTrial(it.first, it.second)
        }

        observe(this, surveyViewModel.questionsLive) {
            showSurveyDialog()
        }

        observe(this, surveyViewModel.showOutro) {
            showOutroSurvey()
        }

        observe(this, intentViewModel.openArticle) {
            openArticle(it)
        }

        observe(this, intentViewModel.openCampaign) {
            openTrial(it.first, it.second)
        }

        observe(this, intentViewModel.openWebview) {
            openWebArticle(it)
        }

        observe(this, intentViewModel.openPushEventLog) {
            firebaseLogs.openPushEventLog(it)
        }

        observe(this, appViewModel.startSubscriptionScreen) {
            openSubscription()
        }

        observe(this, appViewModel.closeArticle) {
            closeArticle()
        }

        observe(this, appViewModel.onNoInternet) {
            showOfflineAlert()
        }

        observe(this, appViewModel.events) {
            showAppWideEvents(it)
        }

        observe(this, appViewModel.visibilityAdBanner) {
            setAdBannerVisibility(it)
        }

    }

    /**
     * Title-only alert that dismisses itself after its default duration, since infinite duration
     * is turned off.
     */
    private fun showAppWideEvents(message : String){
        Alerter.create(this)
            .setTitle(message)
            .enableInfiniteDuration(false)
            .show()
    }

    private fun showOfflineAlert() {
        // Connectivity is checked again when the event is delivered, so no alert shows if the
        // network is back by then.
        if (!appViewModel.isNetworkConnected()) {
            showAlert(
                this,
                R.string.offline_message,
                R.string.offline_mode
            )
        }

    }


    private fun showWarning(message: String, isCancelable: Boolean) {
        if (warningDialog == null) {
            warningDialog = MaterialDialog(this).apply {
                title(text = "Warning")
                message(text = message)
                cancelable(isCancelable)
                negativeButton(text = "Upgrade") {
                    try {
                        // Tries the store app first with a market URI for this package; if no
                        // activity handles it, appUrl opens in a browser instead.
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + this@BaseActivity.packageName)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(appUrl)
                            )
                        )
                    }
                }
                // Binds the dialog to this activity's lifecycle through the materialdialogs
                // lifecycle extension.
                lifecycleOwner(this@BaseActivity)
            }


        }

        // The branch above has just set warningDialog, so this only skips showing a dialog that is
        // already on screen.
        if (warningDialog?.isShowing == false)
            warningDialog?.show()
    }

    /**
     * On API 33 and above, asks for the POST_NOTIFICATIONS permission
     * if it has not been granted yet.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

}
