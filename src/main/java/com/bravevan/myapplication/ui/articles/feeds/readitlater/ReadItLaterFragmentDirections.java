/*
 * Gives the read-it-later screen its own entry point to the app-wide navigation actions. Each
 * static method forwards to the matching NavigationDirections method and returns that object
 * without change. Arguments are passed through as given. No state is held, so there is no required
 * call order and nothing to set up first. The same set of actions is offered here whichever screen
 * the caller is on.
 */
package com.bravevan.myapplication.ui.articles.feeds.readitlater;

import androidx.navigation.NavDirections;

import com.bravevan.myapplication.NavigationDirections;

public class ReadItLaterFragmentDirections {
  /**
   * Private so the class cannot be created. It only serves as a holder for static forwarding
   * methods.
   */
  private ReadItLaterFragmentDirections() {
  }

  public static NavDirections actionGlobalPromo() {
    return NavigationDirections.actionGlobalPromo();
  }

  public static NavigationDirections.ActionGlobalWebview actionGlobalWebview() {
    return NavigationDirections.actionGlobalWebview();
  }

  /**
   * Forwards the slugs array reference, position and collectionId untouched. Whether position fits
   * within slugs is left to NavigationDirections; for example, a position of 5 with three slugs
   * passes through this method unchanged.
   */
  public static NavigationDirections.ActionGlobalDetails actionGlobalDetails(String[] slugs,
      int position, String collectionId) {
    return NavigationDirections.actionGlobalDetails(slugs, position, collectionId);
  }

  public static NavDirections actionGlobalAuth0() {
    return NavigationDirections.actionGlobalAuth0();
  }

  /**
   * Shares its parameter list with actionGlobalDetails but targets the story-details action, so
   * the method name alone selects the destination.
   */
  public static NavigationDirections.ActionGlobalStoryDetailsFragment actionGlobalStoryDetailsFragment(
      String[] slugs, int position, String collectionId) {
    return NavigationDirections.actionGlobalStoryDetailsFragment(slugs, position, collectionId);
  }

  public static NavDirections actionGlobalSearchFragment() {
    return NavigationDirections.actionGlobalSearchFragment();
  }

  /**
   * The result is typed as NavigationDirections.ActionGlobalReaditLaterFragment, the concrete type
   * NavigationDirections returns for this action, not the plain NavDirections interface.
   */
  public static NavigationDirections.ActionGlobalReaditLaterFragment actionGlobalReaditLaterFragment(
      ) {
    return NavigationDirections.actionGlobalReaditLaterFragment();
  }

  public static NavigationDirections.ActionGlobalStoriesFragment actionGlobalStoriesFragment() {
    return NavigationDirections.actionGlobalStoriesFragment();
  }

  public static NavigationDirections.ActionGlobalFeedsFragment actionGlobalFeedsFragment() {
    return NavigationDirections.actionGlobalFeedsFragment();
  }

  public static NavigationDirections.ActionGlobalWebviewFragment actionGlobalWebviewFragment() {
    return NavigationDirections.actionGlobalWebviewFragment();
  }

  public static NavDirections actionGlobalSettingsFragment() {
    return NavigationDirections.actionGlobalSettingsFragment();
  }

  public static NavDirections actionGlobalLoginDialogFragment() {
    return NavigationDirections.actionGlobalLoginDialogFragment();
  }

  public static NavDirections actionGlobalSubscribeDialogFragment() {
    return NavigationDirections.actionGlobalSubscribeDialogFragment();
  }

  public static NavDirections actionGlobalNotificationCampaignScreen() {
    return NavigationDirections.actionGlobalNotificationCampaignScreen();
  }

  public static NavDirections actionGlobalSurveyScreen() {
    return NavigationDirections.actionGlobalSurveyScreen();
  }

  public static NavDirections actionGlobalIntroSurveyScreen() {
    return NavigationDirections.actionGlobalIntroSurveyScreen();
  }

  public static NavDirections actionGlobalOutroSurveyScreen() {
    return NavigationDirections.actionGlobalOutroSurveyScreen();
  }

  public static NavDirections actionGlobalCardMessageScreen() {
    return NavigationDirections.actionGlobalCardMessageScreen();
  }

  public static NavDirections actionGlobalModalMessageScreen() {
    return NavigationDirections.actionGlobalModalMessageScreen();
  }

  public static NavDirections actionGlobalBannerMessageScreen() {
    return NavigationDirections.actionGlobalBannerMessageScreen();
  }

  public static NavDirections actionGlobalImageMessageScreen() {
    return NavigationDirections.actionGlobalImageMessageScreen();
  }

  public static NavDirections actionGlobalDebugScreen() {
    return NavigationDirections.actionGlobalDebugScreen();
  }

  public static NavDirections actionGlobalDebugCampaign() {
    return NavigationDirections.actionGlobalDebugCampaign();
  }

  public static NavDirections actionGlobalDebugAffiliate() {
    return NavigationDirections.actionGlobalDebugAffiliate();
  }

  /**
   * Both parameters are Strings, forwarded in title-then-featureFlag order. Passing them reversed
   * compiles but swaps their meaning.
   */
  public static NavigationDirections.ActionGlobalTrialCampaignScreen actionGlobalTrialCampaignScreen(
      String title, String featureFlag) {
    return NavigationDirections.actionGlobalTrialCampaignScreen(title, featureFlag);
  }

  /**
   * Takes no arguments and returns plain NavDirections, unlike the trial-campaign action with its
   * two strings.
   */
  public static NavDirections actionGlobalTrialCounterCampaignScreen() {
    return NavigationDirections.actionGlobalTrialCounterCampaignScreen();
  }
}
