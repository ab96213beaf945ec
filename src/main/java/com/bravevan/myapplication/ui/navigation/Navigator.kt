/*
 * Wraps the navigation controller of the activity's nav host so callers open screens, dialogs and
 * bottom sheets through method calls instead of building directions themselves. Most go-to methods
 * build a global action from NavigationDirections and pass it to navigate; some first send the
 * page's enum name to the campaign repository. Several methods read the current destination id and
 * skip navigation when the target, or a competing overlay, is already showing. Subscribe and login
 * callbacks and the subscription check go to the view model, and closeArticle pops overlays in a
 * fixed order before the article.
 */
package com.bravevan.myapplication.ui.navigation

import androidx.navigation.findNavController
import com.bravevan.data.restructure.analytics.PageType
import com.bravevan.firebase.campaign.CampaignRepository
import com.bravevan.firebase.campaign.PAGES
import com.bravevan.myapplication.NavigationDirections
import com.bravevan.myapplication.R
import timber.log.Timber

class Navigator(
    private val activity: NavActivity,
    private val navViewModel: NavViewModel,
    private val campaignRepository: CampaignRepository
) {

    /**
     * Resolved on first use and then cached, so the activity's layout must already contain
     * nav_host_fragment before any method here runs, and every later call uses that same
     * controller.
     */
    private val navController by lazy { activity.findNavController(R.id.nav_host_fragment) }

    /**
     * Only writes the current destination's label to the debug log; it neither pops nor navigates.
     */
    fun onBack() = Timber.d("::: 1onBack current target: %s", navController.currentDestination?.label)

    /**
     * Returns popBackStack's result, which is false when nothing was popped. If popping throws,
     * the activity's own back handling runs instead and the call reports true.
     */
    fun goBack(): Boolean {
        return try {
            navController.popBackStack()
        } catch (e: Exception) {
            activity.onBackPressed()
            true
        }
    }

    /**
     * A null destination (no graph yet) or any id other than the two listed falls through to
     * APP_HOME. For example, the feed or search screen reports APP_HOME.
     */
    fun getCurrentPageType(): PageType {
        return when (navController.currentDestination?.id) {
            R.id.storyDetailsFragment -> PageType.APP_ARTICLE
            R.id.storiesFragment -> PageType.APP_INDEX
            else -> PageType.APP_HOME
        }
    }

    /**
     * Null until the controller has a current destination; the guard checks below then treat it as
     * "not on that screen" and go ahead.
     */
    fun getCurrentDestinationId(): Int? {
        return navController.currentDestination?.id
    }

    fun finish() {
        activity.finish()
    }

    fun showProgress(message: String) {
    }

    fun hideProgress() {
    }

    fun goToTopStoriesFragment() {
        log("go to topStories Fragment")
        // Skip navigation when the stories fragment is already shown.
        if (getCurrentDestinationId() != R.id.storiesFragment) {
            // The notifier runs only inside the guard, so a skipped navigation reports no page.
            campaignRepository.callNotifier(PAGES.TOP_STORIES.name)
            val fragment = NavigationDirections.actionGlobalStoriesFragment()
            navController.navigate(fragment)
        }
    }

    /**
     * There is no current-destination check here, so each call reports FEED and calls navigate
     * again, even from the feed itself. Null ids are passed through as they are.
     */
    fun goToFeedFragment(categoryId: String?, parentId: String?) {
        log("go to feed Fragment")
        campaignRepository.callNotifier(PAGES.FEED.name)
        val fragment =
            NavigationDirections.actionGlobalFeedsFragment().setCategoryId(categoryId)
                .setParentId(parentId)
        navController.navigate(fragment)
    }

    fun goToWebviewFragment(url: String) {
        log("go to webview Fragment")
        val webview = NavigationDirections.actionGlobalWebview().setWebviewUrl(url)
        navController.navigate(webview)
    }

    fun goToLoginFragment() {
        log("go to Login Fragment")
        val directions = NavigationDirections.actionGlobalAuth0()
        navController.navigate(directions)
    }

    fun goToDebugFragment() {
        log("go to Debug Fragment")
        val directions = NavigationDirections.actionGlobalDebugScreen()
        navController.navigate(directions)
    }

    fun goToArticleDetailsFragment(ids: Array<String>, position: Int, title: String) {
        log("go to Article Details Fragment")
        val fragment = NavigationDirections.actionGlobalStoryDetailsFragment(ids, position, title)
        navController.navigate(fragment)
    }

    fun goToReadItLaterFragment() {
        log("go to ReadItLater Fragment")
        campaignRepository.callNotifier(PAGES.READ_IT_LATER.name)
        // The same category-id argument as the feed carries the fixed value "readItLater".
        val fragment =
            NavigationDirections.actionGlobalReaditLaterFragment().setCategoryId("readItLater")
        navController.navigate(fragment)
    }

    fun goToSettingsFragment() {
        log("go to Settings Fragment")
        val directions = NavigationDirections.actionGlobalSettingsFragment()
        navController.navigate(directions)
    }

    fun goToSearchFragment() {
        log("go to Search Fragment")
        campaignRepository.callNotifier(PAGES.SEARCH.name)
        val directions = NavigationDirections.actionGlobalSearchFragment()
        navController.navigate(directions)
    }

    fun showToPromoBottomSheetDialog() {
        log("go to Promo BottomSheet dialog")
        // Promo is not opened while either promo or subscribe is current. This keeps promo from
        // stacking over the subscribe sheet. Subscribe itself has no such check.
        if (getCurrentDestinationId() != R.id.fragment_promo && getCurrentDestinationId() != R.id.fragment_subscribe) {
            val directions = NavigationDirections.actionGlobalPromo()
            navController.navigate(directions)
        }
    }

    fun showToSubscribeBottomSheetDialog() {
        log("go to Subscribe BottomSheet dialog")
        val directions = NavigationDirections.actionGlobalSubscribeDialogFragment()
        navController.navigate(directions)
    }

    fun showToLoginPromoBottomSheetDialog() {
        log("go to Login Promo BottomSheet dialog")
        val directions = NavigationDirections.actionGlobalLoginDialogFragment()
        navController.navigate(directions)
    }

    fun goToNotificationCampaignSheetDialog() {
        log("go to Profile Notification Campaign dialog")
        val directions = NavigationDirections.actionGlobalNotificationCampaignScreen()
        navController.navigate(directions)
    }

    /**
     * The three survey methods share one guard. While any survey screen (intro, main or outro) is
     * current, none of them opens another.
     */
    fun goToSurveyDialog() {
        if (navController.currentDestination?.id != R.id.fragment_intro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_outro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_survey_screen
        ) {
            log("go to Survey dialog")
            val directions = NavigationDirections.actionGlobalSurveyScreen()
            navController.navigate(directions)
        }
    }

    fun goToIntroSurveyDialog() {
        if (navController.currentDestination?.id != R.id.fragment_intro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_outro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_survey_screen
        ) {
            log("go to Intro Survey dialog")
            val directions = NavigationDirections.actionGlobalIntroSurveyScreen()
            navController.navigate(directions)
        }
    }

    fun goToOutroSurveyDialog() {
        if (navController.currentDestination?.id != R.id.fragment_intro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_outro_survey_screen
            && navController.currentDestination?.id != R.id.fragment_survey_screen
        ) {
            log("go to outro Survey dialog")
            val directions = NavigationDirections.actionGlobalOutroSurveyScreen()
            navController.navigate(directions)
        }
    }

    fun goToCardMessageFragment() {
        log("go To Card MessageFragment")
        val directions = NavigationDirections.actionGlobalCardMessageScreen()
        navController.navigate(directions)
    }

    fun goToModalMessageFragment() {
        log("go To Modal MessageFragment")
        val directions = NavigationDirections.actionGlobalModalMessageScreen()
        navController.navigate(directions)
    }

    fun goToBannerMessageFragment() {
        log("go To Banner MessageFragment")
        val directions = NavigationDirections.actionGlobalBannerMessageScreen()
        navController.navigate(directions)
    }

    fun goToImageMessageFragment() {
        log("go To Image MessageFragment")
        val directions = NavigationDirections.actionGlobalImageMessageScreen()
        navController.navigate(directions)
    }

    fun goToDebugCampaignList() {
        log("go to debug Campaign list")
        val directions = NavigationDirections.actionGlobalDebugCampaign()
        navController.navigate(directions)
    }

    fun goToDebugAffiliateList() {
        log("go to debug affiliate list")
        val directions = NavigationDirections.actionGlobalDebugAffiliate()
        navController.navigate(directions)
    }

    /**
     * Each check runs once, in this order, and each pop changes the current destination that the
     * next check reads. Example: promo over the article pops promo, then the last check pops the
     * article. But subscribe over promo over the article pops only subscribe, because the promo
     * check has already passed.
     */
    fun closeArticle() {
        log("closing article first attempt")
        if (navController.currentDestination?.id == R.id.fragment_promo) {
            navController.popBackStack()
        }
        log("closing article second attempt")
        if (navController.currentDestination?.id == R.id.fragment_subscribe) {
            navController.popBackStack()
        }
        if (navController.currentDestination?.id == R.id.fragment_trial_counter_campaign_screen) {
            navController.popBackStack()
        }
        if (navController.currentDestination?.id == R.id.fragment_trial_campaign_screen) {
            navController.popBackStack()
        }
        log("closing article third attempt")
        // Runs after any overlays above have been popped, so the article closes only once it is
        // the current destination.
        if (navController.currentDestination?.id == R.id.storyDetailsFragment) {
            navController.popBackStack()
        }
    }

    private fun log(target: String) {
        navController.currentDestination
    }

    // Callback
    fun callSubscriber() {
        navViewModel.callSubscribe()
    }

    fun callLogin() {
        navViewModel.callLogin()
    }

    /**
     * Opens the trial screen only for a user the view model reports as not subscribed. It is also
     * skipped while either trial screen is current, so the two trial screens never stack. Null
     * campaign or offer ids are passed through as arguments.
     */
    fun callTrial(campaignId: String?, offerId: String?) {
        if (navViewModel.checkIfSubscribed().not()) {
            if (getCurrentDestinationId() != R.id.fragment_trial_counter_campaign_screen
                && getCurrentDestinationId() != R.id.fragment_trial_campaign_screen
            )
                navController.navigate(
                    NavigationDirections.actionGlobalTrialCampaignScreen(
                        campaignId, offerId
                    )
                )

        }
    }

    /**
     * Uses the same subscription and trial-screen checks as callTrial but takes no arguments. A
     * subscribed user, or one already on a trial screen, gets no navigation.
     */
    fun callTrialCounter() {
        if (navViewModel.checkIfSubscribed().not()) {
            if (getCurrentDestinationId() != R.id.fragment_trial_counter_campaign_screen
                && getCurrentDestinationId() != R.id.fragment_trial_campaign_screen
            ) {
                navController.navigate(NavigationDirections.actionGlobalTrialCounterCampaignScreen())
            }
        }
    }

}
