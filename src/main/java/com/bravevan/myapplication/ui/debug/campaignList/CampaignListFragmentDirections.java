/*
 * Forwards requests for the app's global navigation actions from the campaign list package to
 * NavigationDirections. Every static method delegates to the same-named method there, passing its
 * parameters through unchanged and returning the delegate's result. The class keeps no fields, so
 * calls are independent of one another and may happen in any order. Methods with no parameters
 * return NavDirections. Methods that take story or campaign data return the nested
 * NavigationDirections type produced by the delegate.
 */
package com.bravevan.myapplication.ui.debug.campaignList;

import androidx.navigation.NavDirections;

import com.bravevan.myapplication.NavigationDirections;

public class CampaignListFragmentDirections {
  /**
   * The private constructor keeps the class from being instantiated, so its static methods are the
   * only way it is used.
   */
  private CampaignListFragmentDirections() {
  }

  public static NavDirections actionGlobalPromo() {
    return NavigationDirections.actionGlobalPromo();
  }

  public static NavigationDirections.ActionGlobalWebview actionGlobalWebview() {
    return NavigationDirections.actionGlobalWebview();
  }

  /**
   * Forwards the caller's storyIds array itself, without copying it. Neither position nor source
   * is validated here; a position outside the array's range is passed on unchanged.
   */
  public static NavigationDirections.ActionGlobalDetails actionGlobalDetails(String[] storyIds,
      int position, String source) {
    return NavigationDirections.actionGlobalDetails(storyIds, position, source);
  }

  public static NavDirections actionGlobalAuth0() {
    return NavigationDirections.actionGlobalAuth0();
  }

  /**
   * Targets a different global action than actionGlobalDetails with identical arguments. Whatever
   * checks apply to these values happen in NavigationDirections, not here.
   */
  public static NavigationDirections.ActionGlobalStoryDetailsFragment actionGlobalStoryDetailsFragment(
      String[] storyIds, int position, String source) {
    return NavigationDirections.actionGlobalStoryDetailsFragment(storyIds, position, source);
  }

  public static NavDirections actionGlobalSearchFragment() {
    return NavigationDirections.actionGlobalSearchFragment();
  }

  /**
   * The specific nested return type ties this method to NavigationDirections' declaration, so a
   * change to that type there requires the same change here.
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
   * The two String parameters are forwarded in declaration order. Because they share a type,
   * swapped arguments compile silently, so keep call sites aligned with campaignId first.
   */
  public static NavigationDirections.ActionGlobalTrialCampaignScreen actionGlobalTrialCampaignScreen(
      String campaignId, String skuToPurchase) {
    return NavigationDirections.actionGlobalTrialCampaignScreen(campaignId, skuToPurchase);
  }

  /**
   * Takes no parameters and returns plain NavDirections, unlike the trial campaign action above,
   * which carries a campaignId and a skuToPurchase.
   */
  public static NavDirections actionGlobalTrialCounterCampaignScreen() {
    return NavigationDirections.actionGlobalTrialCounterCampaignScreen();
  }
}
