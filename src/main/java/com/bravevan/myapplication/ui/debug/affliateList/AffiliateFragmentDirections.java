/*
 * Gives code in the affiliate list package direct access to the app-wide navigation actions
 * through static methods. Each one forwards its arguments, unchanged and in order, to the matching
 * method on NavigationDirections and hands back whatever that method returns. Nothing is stored
 * between calls, so no call order is required. Argument-free actions are declared as
 * NavDirections. The actions that carry data keep the specific nested NavigationDirections return
 * type, so callers get that type directly.
 */
package com.bravevan.myapplication.ui.debug.affliateList;

import androidx.navigation.NavDirections;

import com.bravevan.myapplication.NavigationDirections;

public class AffiliateFragmentDirections {
  /**
   * Blocks instantiation, because every member of the class is a static forwarder.
   */
  private AffiliateFragmentDirections() {
  }

  public static NavDirections actionGlobalPromo() {
    return NavigationDirections.actionGlobalPromo();
  }

  public static NavigationDirections.ActionGlobalWebview actionGlobalWebview() {
    return NavigationDirections.actionGlobalWebview();
  }

  /**
   * The array is handed on by reference, so later writes to storyIds by the caller are not
   * shielded here. The position value is forwarded without any bounds check against storyIds.
   */
  public static NavigationDirections.ActionGlobalDetails actionGlobalDetails(String[] storyIds,
      int position, String source) {
    return NavigationDirections.actionGlobalDetails(storyIds, position, source);
  }

  public static NavDirections actionGlobalAuth0() {
    return NavigationDirections.actionGlobalAuth0();
  }

  /**
   * Same parameter list as actionGlobalDetails, sent to a separate global action. Null or empty
   * input is not rejected here and is passed along as is.
   */
  public static NavigationDirections.ActionGlobalStoryDetailsFragment actionGlobalStoryDetailsFragment(
      String[] storyIds, int position, String source) {
    return NavigationDirections.actionGlobalStoryDetailsFragment(storyIds, position, source);
  }

  public static NavDirections actionGlobalSearchFragment() {
    return NavigationDirections.actionGlobalSearchFragment();
  }

  /**
   * Declared with the nested NavigationDirections type rather than NavDirections, so this
   * signature must change whenever the delegate's return type does.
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
   * Both parameters are Strings and are forwarded positionally, campaignId then skuToPurchase. The
   * compiler will not catch swapped arguments at a call site.
   */
  public static NavigationDirections.ActionGlobalTrialCampaignScreen actionGlobalTrialCampaignScreen(
      String campaignId, String skuToPurchase) {
    return NavigationDirections.actionGlobalTrialCampaignScreen(campaignId, skuToPurchase);
  }

  /**
   * Unlike actionGlobalTrialCampaignScreen, this method takes no campaign or SKU and returns the
   * delegate's plain NavDirections.
   */
  public static NavDirections actionGlobalTrialCounterCampaignScreen() {
    return NavigationDirections.actionGlobalTrialCounterCampaignScreen();
  }
}
