/*
 * Builds the NavDirections for the global actions of the navigation graph, one static factory per
 * action. Actions without arguments come back as ActionOnlyNavDirections carrying only the action
 * id. The others return a small class that collects its arguments in a HashMap and copies them
 * into a fresh Bundle each time getArguments() is called. Arguments passed to the factory are
 * fixed at construction, with the non-null ones checked there, while optional ones are added
 * through chained setters. Only keys that were put into the map reach the Bundle, so an argument
 * that was never set is absent rather than null.
 */
package com.bravevan.myapplication;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * The global actions of the navigation graph (res/xml/nav_graph.xml); every screen's Directions
 * class forwards to these.
 */
public class NavigationDirections {
  /**
   * Private, so the static factories are the only way in.
   */
  private NavigationDirections() {
  }

  @NonNull
  public static NavDirections actionGlobalPromo() {
    // An ActionOnlyNavDirections carries no arguments, and its getArguments() is an empty Bundle.
    return new ActionOnlyNavDirections(R.id.action_global_promo);
  }

  @NonNull
  public static NavDirections actionGlobalAuth0() {
    return new ActionOnlyNavDirections(R.id.action_global_auth0);
  }

  @NonNull
  public static NavDirections actionGlobalSearchFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_searchFragment);
  }

  @NonNull
  public static NavDirections actionGlobalSettingsFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_settingsFragment);
  }

  @NonNull
  public static NavDirections actionGlobalLoginDialogFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_loginDialogFragment);
  }

  @NonNull
  public static NavDirections actionGlobalSubscribeDialogFragment() {
    return new ActionOnlyNavDirections(R.id.action_global_subscribeDialogFragment);
  }

  @NonNull
  public static NavDirections actionGlobalNotificationCampaignScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_notificationCampaignScreen);
  }

  @NonNull
  public static NavDirections actionGlobalSurveyScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_surveyScreen);
  }

  @NonNull
  public static NavDirections actionGlobalIntroSurveyScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_introSurveyScreen);
  }

  @NonNull
  public static NavDirections actionGlobalOutroSurveyScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_outroSurveyScreen);
  }

  @NonNull
  public static NavDirections actionGlobalCardMessageScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_cardMessageScreen);
  }

  @NonNull
  public static NavDirections actionGlobalModalMessageScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_modalMessageScreen);
  }

  @NonNull
  public static NavDirections actionGlobalBannerMessageScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_bannerMessageScreen);
  }

  @NonNull
  public static NavDirections actionGlobalImageMessageScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_imageMessageScreen);
  }

  @NonNull
  public static NavDirections actionGlobalDebugScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_debugScreen);
  }

  @NonNull
  public static NavDirections actionGlobalDebugCampaign() {
    return new ActionOnlyNavDirections(R.id.action_global_debugCampaign);
  }

  @NonNull
  public static NavDirections actionGlobalDebugAffiliate() {
    return new ActionOnlyNavDirections(R.id.action_global_debugAffiliate);
  }

  @NonNull
  public static NavDirections actionGlobalTrialCounterCampaignScreen() {
    return new ActionOnlyNavDirections(R.id.action_global_trialCounterCampaignScreen);
  }

  @NonNull
  public static ActionGlobalStoriesFragment actionGlobalStoriesFragment() {
    return new ActionGlobalStoriesFragment();
  }

  /**
   * A fresh builder comes back on each call, so setters on one instance never change another.
   */
  @NonNull
  public static ActionGlobalFeedsFragment actionGlobalFeedsFragment() {
    return new ActionGlobalFeedsFragment();
  }

  @NonNull
  public static ActionGlobalReaditLaterFragment actionGlobalReaditLaterFragment() {
    return new ActionGlobalReaditLaterFragment();
  }

  /**
   * ids and title are required, and the constructor throws IllegalArgumentException when either is
   * null; position is a primitive int and needs no check.
   */
  @NonNull
  public static ActionGlobalStoryDetailsFragment actionGlobalStoryDetailsFragment(@NonNull String[] ids, int position, @NonNull String title) {
    return new ActionGlobalStoryDetailsFragment(ids, position, title);
  }

  /**
   * Takes the same three arguments as actionGlobalStoryDetailsFragment and fills the Bundle with
   * the same keys, under a different action id.
   */
  @NonNull
  public static ActionGlobalDetails actionGlobalDetails(@NonNull String[] ids, int position, @NonNull String title) {
    return new ActionGlobalDetails(ids, position, title);
  }

  @NonNull
  public static ActionGlobalWebview actionGlobalWebview() {
    return new ActionGlobalWebview();
  }

  @NonNull
  public static ActionGlobalWebviewFragment actionGlobalWebviewFragment() {
    return new ActionGlobalWebviewFragment();
  }

  @NonNull
  public static ActionGlobalTrialCampaignScreen actionGlobalTrialCampaignScreen(@Nullable String campaignId, @Nullable String offerId) {
    // Both ids may be null and are always stored, so the Bundle always holds both keys, with null
    // for any id that was not given.
    return new ActionGlobalTrialCampaignScreen(campaignId, offerId);
  }

  public static class ActionGlobalStoriesFragment implements NavDirections {
    /**
     * Stays empty because this action has no arguments, so getArguments() returns an empty Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalStoriesFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_storiesFragment;
    }
  }

  public static class ActionGlobalFeedsFragment implements NavDirections {
    /**
     * Holds only what the setters below put in, keyed by the same names used in the Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalFeedsFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGlobalFeedsFragment setCategoryId(@Nullable String categoryId) {
      // A null categoryId is stored as a key with a null value, so getArguments() puts categoryId
      // as null. This differs from never calling the setter, which leaves the key absent.
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGlobalFeedsFragment setParentId(@Nullable String parentId) {
      this.arguments.put("parentId", parentId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Testing containsKey instead of null keeps set-to-null apart from never-set. For example,
      // setParentId("p") alone gives a Bundle with parentId "p" and no categoryId key.
      if (arguments.containsKey("categoryId")) {
        __result.putString("categoryId", (String) arguments.get("categoryId"));
      }
      if (arguments.containsKey("parentId")) {
        __result.putString("parentId", (String) arguments.get("parentId"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_feedsFragment;
    }
  }

  public static class ActionGlobalReaditLaterFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalReaditLaterFragment() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGlobalReaditLaterFragment setCategoryId(@NonNull String categoryId) {
      // Unlike the feeds action, this setter rejects null, so categoryId is either absent or a
      // non-null string.
      if (categoryId == null) {
        throw new IllegalArgumentException("Argument \"categoryId\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("categoryId")) {
        __result.putString("categoryId", (String) arguments.get("categoryId"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_readit_later_fragment;
    }
  }

  public static class ActionGlobalStoryDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalStoryDetailsFragment(@NonNull String[] ids, int position, @NonNull String title) {
      // The constructor throws before returning, so no instance can exist with a null ids or
      // title.
      if (ids == null) {
        throw new IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ids", ids);
      // position is autoboxed to Integer in the raw map and unboxed again by the cast in
      // getArguments().
      this.arguments.put("position", position);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // For example, ids {"a","b"}, position 1 and title "Top" give a Bundle with a two-element
      // ids array, position 1 and title "Top".
      Bundle __result = new Bundle();
      if (arguments.containsKey("ids")) {
        // The raw HashMap gives no compile-time type check, so each cast relies on the constructor
        // having put exactly this type under this key; any other type throws ClassCastException
        // here.
        __result.putStringArray("ids", (String[]) arguments.get("ids"));
      }
      if (arguments.containsKey("position")) {
        __result.putInt("position", (Integer) arguments.get("position"));
      }
      if (arguments.containsKey("title")) {
        __result.putString("title", (String) arguments.get("title"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_storyDetailsFragment;
    }
  }

  public static class ActionGlobalDetails implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalDetails(@NonNull String[] ids, int position, @NonNull String title) {
      if (ids == null) {
        throw new IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ids", ids);
      this.arguments.put("position", position);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("ids")) {
        __result.putStringArray("ids", (String[]) arguments.get("ids"));
      }
      if (arguments.containsKey("position")) {
        __result.putInt("position", (Integer) arguments.get("position"));
      }
      if (arguments.containsKey("title")) {
        __result.putString("title", (String) arguments.get("title"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      // This action id is all that separates the class from ActionGlobalStoryDetailsFragment.
      return R.id.action_global_details;
    }
  }

  public static class ActionGlobalWebview implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalWebview() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ActionGlobalWebview setWebviewUrl(@NonNull String webviewUrl) {
      // setWebviewUrl is the only way to add webviewUrl; if it is never called, the Bundle has no
      // webviewUrl key.
      if (webviewUrl == null) {
        throw new IllegalArgumentException("Argument \"webviewUrl\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("webviewUrl", webviewUrl);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("webviewUrl")) {
        __result.putString("webviewUrl", (String) arguments.get("webviewUrl"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_webview;
    }
  }

  public static class ActionGlobalWebviewFragment implements NavDirections {
    /**
     * No arguments, so getArguments() always returns an empty Bundle.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalWebviewFragment() {
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_webviewFragment;
    }
  }

  public static class ActionGlobalTrialCampaignScreen implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionGlobalTrialCampaignScreen(@Nullable String campaignId, @Nullable String offerId) {
      // Stored even when null, so containsKey is true for both keys in getArguments().
      this.arguments.put("campaignId", campaignId);
      this.arguments.put("offerId", offerId);
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("campaignId")) {
        // A campaignId that was not given is passed on as a null string value under the key.
        __result.putString("campaignId", (String) arguments.get("campaignId"));
      }
      if (arguments.containsKey("offerId")) {
        __result.putString("offerId", (String) arguments.get("offerId"));
      }
      return __result;
    }

    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_global_trialCampaignScreen;
    }
  }

}
