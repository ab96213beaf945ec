/*
 * Builds navigation requests that leave the top-stories screen. One action is local:
 * ActionStoriesFragmentToStoryDetailsFragment pairs a fixed action id with an array of ids, a
 * position and a title, and turns them into a Bundle when the Navigation library asks for its
 * arguments. Every other static method returns exactly what the matching NavigationDirections
 * factory returns, passing its parameters on unchanged, so the global actions can be started from
 * this class with the same call shape. The outer class has only a private constructor and holds no
 * state.
 */
package com.bravevan.myapplication.ui.articles.topstories;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.bravevan.myapplication.NavigationDirections;
import com.bravevan.myapplication.R;

import java.util.Arrays;
import java.util.HashMap;

public class TopStoriesFragmentDirections {
  private TopStoriesFragmentDirections() {
  }

  /**
   * The constructor rejects a null ids or title before the object is returned. position is a
   * primitive int and has no range check anywhere in this file, so any value, including a negative
   * one, is accepted.
   */
  @NonNull
  public static ActionStoriesFragmentToStoryDetailsFragment actionStoriesFragmentToStoryDetailsFragment(
      @NonNull String[] ids, int position, @NonNull String title) {
    return new ActionStoriesFragmentToStoryDetailsFragment(ids, position, title);
  }

  /**
   * Returns NavigationDirections' result as is; nothing is stored or checked in this class.
   */
  @NonNull
  public static NavigationDirections.ActionGlobalStoriesFragment actionGlobalStoriesFragment() {
    return NavigationDirections.actionGlobalStoriesFragment();
  }

  /**
   * ids and title are handed on without any check in this class, so whatever NavigationDirections
   * does with them decides the outcome.
   */
  @NonNull
  public static NavigationDirections.ActionGlobalStoryDetailsFragment actionGlobalStoryDetailsFragment(
      @NonNull String[] ids, int position, @NonNull String title) {
    return NavigationDirections.actionGlobalStoryDetailsFragment(ids, position, title);
  }

  /**
   * The declared type is plain NavDirections rather than a nested class, so callers get no typed
   * setters for this action.
   */
  @NonNull
  public static NavDirections actionGlobalPromo() {
    return NavigationDirections.actionGlobalPromo();
  }

  @NonNull
  public static NavigationDirections.ActionGlobalWebview actionGlobalWebview() {
    return NavigationDirections.actionGlobalWebview();
  }

  @NonNull
  public static NavigationDirections.ActionGlobalFeedsFragment actionGlobalFeedsFragment() {
    return NavigationDirections.actionGlobalFeedsFragment();
  }

  @NonNull
  public static NavigationDirections.ActionGlobalWebviewFragment actionGlobalWebviewFragment() {
    return NavigationDirections.actionGlobalWebviewFragment();
  }

  /**
   * Takes the same parameter shape as actionGlobalStoryDetailsFragment (ids, position, title) but
   * calls a different NavigationDirections factory and returns a different type.
   */
  @NonNull
  public static NavigationDirections.ActionGlobalDetails actionGlobalDetails(@NonNull String[] ids, int position,
      @NonNull String title) {
    return NavigationDirections.actionGlobalDetails(ids, position, title);
  }

  @NonNull
  public static NavDirections actionGlobalSettingsFragment() {
    return NavigationDirections.actionGlobalSettingsFragment();
  }

  @NonNull
  public static NavDirections actionGlobalLoginDialogFragment() {
    return NavigationDirections.actionGlobalLoginDialogFragment();
  }

  @NonNull
  public static NavDirections actionGlobalSubscribeDialogFragment() {
    return NavigationDirections.actionGlobalSubscribeDialogFragment();
  }

  @NonNull
  public static NavDirections actionGlobalNotificationCampaignScreen() {
    return NavigationDirections.actionGlobalNotificationCampaignScreen();
  }

  @NonNull
  public static NavDirections actionGlobalSurveyScreen() {
    return NavigationDirections.actionGlobalSurveyScreen();
  }

  @NonNull
  public static NavDirections actionGlobalIntroSurveyScreen() {
    return NavigationDirections.actionGlobalIntroSurveyScreen();
  }

  @NonNull
  public static NavDirections actionGlobalOutroSurveyScreen() {
    return NavigationDirections.actionGlobalOutroSurveyScreen();
  }

  @NonNull
  public static NavDirections actionGlobalCardMessageScreen() {
    return NavigationDirections.actionGlobalCardMessageScreen();
  }

  @NonNull
  public static NavDirections actionGlobalModalMessageScreen() {
    return NavigationDirections.actionGlobalModalMessageScreen();
  }

  @NonNull
  public static NavDirections actionGlobalBannerMessageScreen() {
    return NavigationDirections.actionGlobalBannerMessageScreen();
  }

  @NonNull
  public static NavDirections actionGlobalImageMessageScreen() {
    return NavigationDirections.actionGlobalImageMessageScreen();
  }

  @NonNull
  public static NavDirections actionGlobalDebugScreen() {
    return NavigationDirections.actionGlobalDebugScreen();
  }

  @NonNull
  public static NavDirections actionGlobalDebugCampaign() {
    return NavigationDirections.actionGlobalDebugCampaign();
  }

  @NonNull
  public static NavDirections actionGlobalDebugAffiliate() {
    return NavigationDirections.actionGlobalDebugAffiliate();
  }

  /**
   * Passes both strings in the order received: upper part first, then bottom part. This class adds
   * no check of its own.
   */
  @NonNull
  public static NavigationDirections.ActionGlobalTrialCampaignScreen actionGlobalTrialCampaignScreen(
      @NonNull String upsellMessageUpperPart, @NonNull String upsellMessageBottomPart) {
    return NavigationDirections.actionGlobalTrialCampaignScreen(upsellMessageUpperPart, upsellMessageBottomPart);
  }

  @NonNull
  public static NavDirections actionGlobalTrialCounterCampaignScreen() {
    return NavigationDirections.actionGlobalTrialCounterCampaignScreen();
  }

  @NonNull
  public static NavDirections actionGlobalAuth0() {
    return NavigationDirections.actionGlobalAuth0();
  }

  @NonNull
  public static NavDirections actionGlobalSearchFragment() {
    return NavigationDirections.actionGlobalSearchFragment();
  }

  @NonNull
  public static NavigationDirections.ActionGlobalReaditLaterFragment actionGlobalReaditLaterFragment() {
    return NavigationDirections.actionGlobalReaditLaterFragment();
  }

  /**
   * The constructor puts all three keys into the map and no method removes one. So every key stays
   * present for the life of the object, and the containsKey tests in getArguments always pass.
   */
  public static class ActionStoriesFragmentToStoryDetailsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    /**
     * Each null check runs before its own put, so a null title throws after ids and position are
     * stored. The partly filled object is never handed out.
     */
    private ActionStoriesFragmentToStoryDetailsFragment(@NonNull String[] ids, int position,
        @NonNull String title) {
      if (ids == null) {
        throw new IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ids", ids);
      // Autoboxed to Integer, and getPosition unboxes it again; this cannot fail, because the key
      // is always set.
      this.arguments.put("position", position);
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
    }

    /**
     * Setters return this so calls can be chained. For example,
     * actionStoriesFragmentToStoryDetailsFragment(ids, 0, t).setPosition(3).setTitle(u) ends with
     * position 3 and title u. Only setIds and setTitle reject null.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStoriesFragmentToStoryDetailsFragment setIds(@NonNull String[] ids) {
      if (ids == null) {
        throw new IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("ids", ids);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStoriesFragmentToStoryDetailsFragment setPosition(int position) {
      this.arguments.put("position", position);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionStoriesFragmentToStoryDetailsFragment setTitle(@NonNull String title) {
      if (title == null) {
        throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("title", title);
      return this;
    }

    /**
     * Builds a new Bundle on each call, so changes to a returned Bundle do not alter this object's
     * map. The Bundle keys are the argument names ids, position and title.
     */
    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("ids")) {
        String[] ids = (String[]) arguments.get("ids");
        __result.putStringArray("ids", ids);
      }
      if (arguments.containsKey("position")) {
        int position = (int) arguments.get("position");
        __result.putInt("position", position);
      }
      if (arguments.containsKey("title")) {
        String title = (String) arguments.get("title");
        __result.putString("title", title);
      }
      return __result;
    }

    /**
     * Fixed for this class. equals and hashCode still include it, so any two instances of this
     * class match on it.
     */
    @Override
    @IdRes
    public int getActionId() {
      return R.id.action_storiesFragment_to_storyDetailsFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String[] getIds() {
      return (String[]) arguments.get("ids");
    }

    @SuppressWarnings("unchecked")
    public int getPosition() {
      return (int) arguments.get("position");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getTitle() {
      return (String) arguments.get("title");
    }

    /**
     * Checks presence and value of each argument, then the action id. ids goes through
     * String[].equals, which for arrays is reference identity, so two actions built from separate
     * arrays with equal contents are not equal here.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionStoriesFragmentToStoryDetailsFragment that = (ActionStoriesFragmentToStoryDetailsFragment) object;
      if (arguments.containsKey("ids") != that.arguments.containsKey("ids")) {
        return false;
      }
      if (getIds() != null ? !getIds().equals(that.getIds()) : that.getIds() != null) {
        return false;
      }
      if (arguments.containsKey("position") != that.arguments.containsKey("position")) {
        return false;
      }
      if (getPosition() != that.getPosition()) {
        return false;
      }
      if (arguments.containsKey("title") != that.arguments.containsKey("title")) {
        return false;
      }
      if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Mixes the values in a fixed order with factor 31. Arrays.hashCode hashes ids by content: for
     * ids {"a"}, 31*1+97 = 128. Then 31+128 = 159; position 2 gives 159*31+2 = 4931; a null title
     * gives 4931*31 = 152861; the action id A gives 4738691+A.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + Arrays.hashCode(getIds());
      result = 31 * result + getPosition();
      result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Concatenating an array yields its type name and identity hash rather than its elements, so
     * ids appears that way in this text.
     */
    @Override
    public String toString() {
      return "ActionStoriesFragmentToStoryDetailsFragment(actionId=" + getActionId() + "){"
          + "ids=" + getIds()
          + ", position=" + getPosition()
          + ", title=" + getTitle()
          + "}";
    }
  }
}
