/*
 * Hosts the app's navigation graph together with a toolbar, a bottom app bar and a side drawer
 * that lists categories. onCreate runs a fixed sequence: it inflates the layout, sets the action
 * bar, registers the destination listener, then sets up the ad, drawer, clicks, view-model
 * observers, insets and data sync. Navigation requests arrive from NavViewModel streams and from
 * the BaseActivity overrides, and every one is routed through the lazily built Navigator. The
 * current destination decides the look of the toolbar, and the view model's updateToolbar stream
 * feeds refreshToolbarLayout.
 */
package com.bravevan.myapplication.ui.navigation

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.NavigationUI
import androidx.recyclerview.widget.RecyclerView
import com.bravevan.data.restructure.analytics.Analytics
import com.bravevan.data.restructure.analytics.PageType
import com.bravevan.data.restructure.ui.nav.NavItem
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.myapplication.R
import com.bravevan.myapplication.mangers.muid.MUIDManager
import com.bravevan.myapplication.utils.observe
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class NavActivity : BaseActivity() {

    private val mUIDManager: MUIDManager by inject()
    private val navViewModel: NavViewModel by viewModel()
    private val campaignRepository: CampaignRepository by inject()

    private val analytics: Analytics by inject()

    /**
     * Holds the in-app messaging callbacks passed to setFirebaseCallback and stays null until that
     * call.
     */
    var callBack: FirebaseInAppMessagingDisplayCallbacks? = null

    /**
     * These lazy view lookups resolve on first access, so none of them may be read before
     * setContentView in onCreate.
     */
    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val bottomAppBar: AppBarLayout by lazy { findViewById(R.id.bottom_app_bar) }
    private val appBar: AppBarLayout by lazy { findViewById(R.id.app_bar_layout) }
    internal val drawerLayout: DrawerLayout by lazy { findViewById(R.id.root) }

    private val imageViewLogo: ImageView by lazy { findViewById(R.id.image_view_logo) }
    private val imageViewSearch: ImageView by lazy { findViewById(R.id.image_view_search) }
    private val recyclerViewNav: RecyclerView by lazy { findViewById(R.id.recycler_view_nav) }

    private var adapter: NavAdapter? = null

    /**
     * Built on first use from this activity, the view model and the campaign repository, so every
     * route in this class shares one instance.
     */
    val navigator: Navigator by lazy { Navigator(this, navViewModel, campaignRepository) }

    /**
     * These are the top-level destinations. On them the app and bottom bars are shown and the
     * toolbar's navigation button opens or closes the drawer; on any other destination the button
     * goes back.
     */
    private val defaultDestinationsList = listOf(
        R.id.feedsFragment,
        R.id.storiesFragment,
        R.id.searchFragment,
        R.id.readit_later_fragment
    )

    /**
     * The ad container is filled only when the affiliate has nativoEnabled; otherwise the frame is
     * left empty.
     */
    private fun initAd() {
        val frameLayoutAd = findViewById<FrameLayout>(R.id.frame_layout_ad)
        if (affiliateInfo.nativoEnabled) {
            addBlueMaticAd(frameLayoutAd)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated before any lazy view is touched. setSupportActionBar must
        // run before initNavController, because setupActionBarWithNavController needs an action
        // bar already set.
        setContentView(R.layout.activity_nav)
        setSupportActionBar(toolbar)
        initNavController()
        initAd()
        initDrawerLayout()
        initClicks()
        startViewModelListeners()
        updateSystemMargin()
        initDataSync()
    }

    private fun initDataSync() {
        // Data sync is keyed by the analytics profile id for this context.
        appViewModel.initDataSync(analytics.getProfileId(this))
    }

    override fun onResume() {
        super.onResume()
        navViewModel.onResume()
    }

    override fun onDestroy() {
        // Pending events are flushed while the activity is still alive, before super.onDestroy
        // tears it down.
        flushEventParsely()
        super.onDestroy()
    }

    override fun currentPageType(): PageType = navigator.getCurrentPageType()

    override val sectionUrl: String get() = navViewModel.getSectionUrl()

    private fun initNavController() {

        val logoIcon = findViewById<FrameLayout>(R.id.affiliate_icon)

        val controller = findNavController(R.id.nav_host_fragment)
        // Take storiesFragment as an example: it is in the default list, so the bars and logo
        // become visible. Going to storyDetailsFragment swaps in the back icon. Any other
        // destination leaves visibility as it was.
        controller.addOnDestinationChangedListener { _, destination, arguments ->
            if (destination.id in defaultDestinationsList) {
                appBar.visibility = View.VISIBLE
                logoIcon?.visibility = View.VISIBLE
                bottomAppBar.visibility = View.VISIBLE
                navViewModel.initToolbarLayout()
            } else if (destination.id == R.id.storyDetailsFragment) {
                toolbar.setNavigationIcon(R.drawable.ic_back)
                navViewModel.initToolbarLayout(true)
            }

            // For example, a destination opened with categoryId "x" selects that category, sets
            // the page title from the view model and highlights the item. The highlight is skipped
            // while the adapter is still null, which is the case before categories have loaded.
            arguments?.getString("categoryId")?.let {
                navViewModel.setSelectedCategory(it)
                findViewById<AppCompatTextView>(R.id.text_view_page_title).text = navViewModel.getPageTitle()
                adapter?.selectItem(it)
            }
        }
        // This is registered after the custom listener above, so both run on every destination
        // change.
        NavigationUI.setupActionBarWithNavController(this, controller)
    }

    fun setTitle(title: String) {
        try {
            findViewById<AppCompatTextView>(R.id.text_view_page_title).text = title
        } catch (e: NullPointerException) {
            //ignored
        }
    }

    private fun updateSystemMargin() {
        val navigationView = findViewById<NavigationView>(R.id.navigation_view)
        // Sets the drawer's top margin to the system window top inset so its content starts below
        // the status bar. The insets are returned unconsumed so other views still receive them.
        navigationView.setOnApplyWindowInsetsListener { _, insets ->
            val layoutParams = navigationView.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = insets.systemWindowInsetTop
            navigationView.requestLayout()
            insets
        }
    }

    private fun initDrawerLayout() {
        // The same string resource is used for both the open and the close accessibility
        // descriptions. syncState makes the toggle icon match the drawer's current state.
        val drawerToggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name)
        drawerLayout.addDrawerListener(drawerToggle)
        drawerToggle.syncState()
    }

    /**
     * When true, the extra navigation image is shown. When false, the menu icon is restored and
     * the image is hidden. In both cases the action bar is set again before initToolbar reattaches
     * the click handlers.
     */
    private fun refreshToolbarLayout(navIconVisible: Boolean = false) {
        val imageViewNavigation = findViewById<ImageView>(R.id.image_view_navigation)
        if (navIconVisible) {
            imageViewNavigation.visibility = View.VISIBLE
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_baseline_menu)
            imageViewNavigation.visibility = View.GONE
        }
        setSupportActionBar(toolbar)
        initToolbar()
    }

    private fun initToolbar() {
        // The decision is made at click time from the navigator's current destination, not from
        // the destination seen when the listener was attached.
        toolbar.setNavigationOnClickListener {
            if (navigator.getCurrentDestinationId() in defaultDestinationsList) {
                toggleNavigation()
            } else {
                navigator.goBack()
            }
        }
        findViewById<ImageView>(R.id.image_view_navigation).setOnClickListener {
            toggleNavigation()
        }
    }

    private fun toggleNavigation() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Closes the drawer first, then hands the item to the view model and shows its title right
     * away. Returning true marks the click as handled.
     */
    internal fun onCategoryClicked(item: NavItem): Boolean {
        drawerLayout.closeDrawer(GravityCompat.START)
        navViewModel.whenCategoryClicked(item)
        findViewById<AppCompatTextView>(R.id.text_view_page_title).text = item.title
        return true
    }

    private fun initClicks() {
        imageViewSearch.setOnClickListener { opensSearch() }
        imageViewLogo.setOnClickListener { navigator.goToTopStoriesFragment() }
    }

    private fun startViewModelListeners() {
        configurationViewModel.apply {
            // Runs on every config emission, so campaigns start, categories reload and
            // notification permission is requested again each time the config updates.
            observe(configUpdatedLiveData) {
                campaignViewModel.start(this@NavActivity)
                navViewModel.getCategories()
                requestNotificationPermission()
            }

            observe(updateMobileId) {
                mUIDManager.determineMobileUserIdentifier(this@NavActivity)
            }
        }

        navViewModel.apply {
            // The emitted pair is destructured into a category id and a parent id, and either may
            // be null.
            observe(openFeeds) { (categoryId, parentId) ->
                openFeed(categoryId, parentId)
            }
            observe(openLogin) {
                openLogin()
            }
            observe(openSubscribe) {
                openSubscribe()
            }
            observe(openReadItLater) {
                openReadItLater()
            }
            observe(openTopStories) {
                openTopStories()
            }
            observe(openWebview) { url ->
                openWebview(url)
            }
            observe(updateToolbar) { isbackVisible ->
                refreshToolbarLayout(isbackVisible)
            }
            // Each emission builds a new adapter over a mutable copy of the items. Any earlier
            // selection is not carried over until a later destination change selects it again.
            observe(categoriesLiveData) { items ->
                adapter = NavAdapter(items.toMutableList())
                adapter?.setOnItemClickListener { item -> onCategoryClicked(item) }
                recyclerViewNav.adapter = adapter
            }
        }
    }

    override fun openSubscription() {
        navigator.showToPromoBottomSheetDialog()
    }

    override fun openNotification() {
        // The opt-in sheet is shown only while notifications are off; otherwise the call does
        // nothing.
        if (navViewModel.checkNotificationsEnabled().not()) {
            navigator.goToNotificationCampaignSheetDialog()
            Log.i("Subscription", "openNotification")
        }
    }

    override fun setFirebaseCallback(callBack: FirebaseInAppMessagingDisplayCallbacks) {
        this.callBack = callBack
    }

    override fun showSurveyDialog() {
        navigator.goToSurveyDialog()
    }

    override fun showIntroSurvey() {
        navigator.goToIntroSurveyDialog()
    }

    override fun showOutroSurvey() {
        navigator.goToOutroSurveyDialog()
    }

    override fun showCardMessage() {
        navigator.goToCardMessageFragment()
    }

    override fun showModalMessage() {
        navigator.goToModalMessageFragment()
    }

    override fun showBannerMessage() {
        navigator.goToBannerMessageFragment()
    }

    override fun showImageMessage() {
        navigator.goToImageMessageFragment()
    }

    override fun openTrial(campaignId: String?, offerId: String?) {
        navigator.callTrial(campaignId, offerId)
    }

    override fun openTrialCounter() {
        navigator.callTrialCounter()
    }

    override fun closeArticle() {
        navigator.closeArticle()
    }

    override fun openArticle(articleId: String) {
        // Opens a single-article list at position 0, with an empty string as the third argument.
        navigator.goToArticleDetailsFragment(arrayOf(articleId), 0, "")
    }

    override fun openWebArticle(url: String) {
        navigator.goToWebviewFragment(url)
    }

    private fun openTopStories() = navigator.goToTopStoriesFragment()

    private fun openFeed(categoryId: String?, parentId: String?) = navigator.goToFeedFragment(categoryId, parentId)

    /**
     * A null url is ignored and triggers no navigation.
     */
    private fun openWebview(url: String?) = url?.let { navigator.goToWebviewFragment(it) }

    private fun openReadItLater() = navigator.goToReadItLaterFragment()

    private fun opensSearch() = navigator.goToSearchFragment()

    fun openPromo() = navigator.showToPromoBottomSheetDialog()

    private fun openSubscribe() = navigator.showToSubscribeBottomSheetDialog()

    private fun openLogin() = navigator.goToLoginFragment()

    override fun hideSplash() {
        // not used
    }

    override fun showSplash() {
        // not used
    }

    companion object {
        /**
         * INSIDE_ARTICLE_LINK_URL and LINK_URL hold the same key, so either name reads the same
         * extra.
         */
        const val INSIDE_ARTICLE_LINK_URL = "url"

        const val MESSAGE_TITLE = "message_title"
        const val MESSAGE_BODY = "message_body"
        const val MESSAGE_IMAGE = "message_image"
        const val MESSAGE_ID = "message_id"
        const val LINK_URL = "url"
    }
}
