/*
 * Holds the three navigation arguments of the top-stories screen (a category id, an optional
 * parent id and a tab type) in one untyped map, and converts them to and from the two carriers the
 * Navigation library uses, a Bundle and a SavedStateHandle. The two static factories read a
 * carrier and fill every key, putting in a default for each absent one. toBundle and
 * toSavedStateHandle write every key back, again defaulting absent ones. The Builder fills its own
 * map and hands it to the private constructor, and no method changes an instance after that.
 */
package com.bravevan.myapplication.ui.articles.topstories;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.bravevan.data.restructure.ui.categories.TabType;

import java.io.Serializable;
import java.util.HashMap;

public class TopStoriesFragmentArgs implements NavArgs {
  /**
   * Keys are the argument names, and values are String or TabType. A key that is present with a
   * null value is distinct from an absent key, because equals compares presence as well as value.
   */
  private final HashMap arguments = new HashMap();

  private TopStoriesFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private TopStoriesFragmentArgs(HashMap argumentsMap) {
    // Copies the entries, so later calls on the Builder do not reach the built instance.
    this.arguments.putAll(argumentsMap);
  }

  /**
   * Reads each key that is present and defaults the rest, so the result always holds all three
   * keys. For example, an empty Bundle yields categoryId "topStories", parentId null and tabType
   * TabType.TOP_STORIES. A present categoryId or parentId holding null is kept as null, but a
   * present null tabType throws IllegalArgumentException.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static TopStoriesFragmentArgs fromBundle(@NonNull Bundle bundle) {
    TopStoriesFragmentArgs __result = new TopStoriesFragmentArgs();
    // Set before any read so that a Parcelable or Serializable tabType is unmarshalled with this
    // app's classes.
    bundle.setClassLoader(TopStoriesFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryId")) {
      String categoryId;
      categoryId = bundle.getString("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      __result.arguments.put("categoryId", "topStories");
    }
    if (bundle.containsKey("parentId")) {
      String parentId;
      parentId = bundle.getString("parentId");
      __result.arguments.put("parentId", parentId);
    } else {
      __result.arguments.put("parentId", null);
    }
    if (bundle.containsKey("tabType")) {
      // Bundle.get returns an untyped value, so the cast is attempted only when TabType is a type
      // a Bundle can carry; otherwise the present key causes an UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(TabType.class) || Serializable.class.isAssignableFrom(TabType.class)) {
        TabType tabType = (TabType) bundle.get("tabType");
        if (tabType == null) {
          throw new IllegalArgumentException("Argument \"tabType\" is marked as non-null but was passed a null value.");
        }
        __result.arguments.put("tabType", tabType);
      } else {
        throw new UnsupportedOperationException(TabType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.arguments.put("tabType", TabType.TOP_STORIES);
    }
    return __result;
  }

  /**
   * Applies the same defaults and the same null rule as fromBundle, but SavedStateHandle.get is
   * generic, so neither a class loader nor a type check is needed before the assignment.
   */
  @NonNull
  @SuppressWarnings("unchecked")
  public static TopStoriesFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    TopStoriesFragmentArgs __result = new TopStoriesFragmentArgs();
    if (savedStateHandle.contains("categoryId")) {
      String categoryId;
      categoryId = savedStateHandle.get("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      __result.arguments.put("categoryId", "topStories");
    }
    if (savedStateHandle.contains("parentId")) {
      String parentId;
      parentId = savedStateHandle.get("parentId");
      __result.arguments.put("parentId", parentId);
    } else {
      __result.arguments.put("parentId", null);
    }
    if (savedStateHandle.contains("tabType")) {
      TabType tabType;
      tabType = savedStateHandle.get("tabType");
      if (tabType == null) {
        throw new IllegalArgumentException("Argument \"tabType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("tabType", tabType);
    } else {
      __result.arguments.put("tabType", TabType.TOP_STORIES);
    }
    return __result;
  }

  /**
   * Reads the map without a default, so an instance built by a Builder that never set the category
   * id returns null here.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public String getCategoryId() {
    return (String) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getParentId() {
    return (String) arguments.get("parentId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public TabType getTabType() {
    return (TabType) arguments.get("tabType");
  }

  /**
   * Writes all three keys and substitutes the same defaults as fromBundle for absent ones, so
   * fromBundle(toBundle()) gives back the same getter values.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("categoryId")) {
      String categoryId = (String) arguments.get("categoryId");
      __result.putString("categoryId", categoryId);
    } else {
      __result.putString("categoryId", "topStories");
    }
    if (arguments.containsKey("parentId")) {
      String parentId = (String) arguments.get("parentId");
      __result.putString("parentId", parentId);
    } else {
      __result.putString("parentId", null);
    }
    if (arguments.containsKey("tabType")) {
      TabType tabType = (TabType) arguments.get("tabType");
      // Parcelable is chosen ahead of Serializable when TabType implements both; a null tabType
      // also takes this branch, where casting null succeeds and the key is stored with a null
      // value.
      if (Parcelable.class.isAssignableFrom(TabType.class) || tabType == null) {
        __result.putParcelable("tabType", Parcelable.class.cast(tabType));
      } else if (Serializable.class.isAssignableFrom(TabType.class)) {
        __result.putSerializable("tabType", Serializable.class.cast(tabType));
      } else {
        throw new UnsupportedOperationException(TabType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      // The default is passed straight to putSerializable, which compiles only because TabType is
      // assignable to Serializable.
      __result.putSerializable("tabType", TabType.TOP_STORIES);
    }
    return __result;
  }

  /**
   * Mirrors toBundle with the same defaults; SavedStateHandle.set accepts any value, so the
   * branches differ only in the cast applied.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("categoryId")) {
      String categoryId = (String) arguments.get("categoryId");
      __result.set("categoryId", categoryId);
    } else {
      __result.set("categoryId", "topStories");
    }
    if (arguments.containsKey("parentId")) {
      String parentId = (String) arguments.get("parentId");
      __result.set("parentId", parentId);
    } else {
      __result.set("parentId", null);
    }
    if (arguments.containsKey("tabType")) {
      TabType tabType = (TabType) arguments.get("tabType");
      if (Parcelable.class.isAssignableFrom(TabType.class) || tabType == null) {
        __result.set("tabType", Parcelable.class.cast(tabType));
      } else if (Serializable.class.isAssignableFrom(TabType.class)) {
        __result.set("tabType", Serializable.class.cast(tabType));
      } else {
        throw new UnsupportedOperationException(TabType.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    } else {
      __result.set("tabType", TabType.TOP_STORIES);
    }
    return __result;
  }

  /**
   * Two instances are equal only if each key is present in both or absent in both and the values
   * match. So a Builder-built instance with no category id differs from one made by fromBundle,
   * even though both would write the same Bundle.
   */
  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    TopStoriesFragmentArgs that = (TopStoriesFragmentArgs) object;
    if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
      return false;
    }
    if (getCategoryId() != null ? !getCategoryId().equals(that.getCategoryId()) : that.getCategoryId() != null) {
      return false;
    }
    if (arguments.containsKey("parentId") != that.arguments.containsKey("parentId")) {
      return false;
    }
    if (getParentId() != null ? !getParentId().equals(that.getParentId()) : that.getParentId() != null) {
      return false;
    }
    if (arguments.containsKey("tabType") != that.arguments.containsKey("tabType")) {
      return false;
    }
    if (getTabType() != null ? !getTabType().equals(that.getTabType()) : that.getTabType() != null) {
      return false;
    }
    return true;
  }

  /**
   * Uses values only, not key presence, which is consistent with equals. For example, with all
   * three values null: 31*1+0 = 31, 31*31+0 = 961, 961*31+0 = 29791.
   */
  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getCategoryId() != null ? getCategoryId().hashCode() : 0);
    result = 31 * result + (getParentId() != null ? getParentId().hashCode() : 0);
    result = 31 * result + (getTabType() != null ? getTabType().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TopStoriesFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + ", parentId=" + getParentId()
        + ", tabType=" + getTabType()
        + "}";
  }

  /**
   * Starts empty or from a copy of an existing instance's map; keys that are never set stay
   * absent. build passes the map to the copying constructor, so one Builder can produce several
   * independent instances.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    public Builder(TopStoriesFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public TopStoriesFragmentArgs build() {
      TopStoriesFragmentArgs result = new TopStoriesFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCategoryId(@NonNull String categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    public Builder setParentId(@Nullable String parentId) {
      this.arguments.put("parentId", parentId);
      return this;
    }

    /**
     * Unlike setCategoryId, which stores whatever it receives, this rejects null at once with
     * IllegalArgumentException.
     */
    @NonNull
    public Builder setTabType(@NonNull TabType tabType) {
      if (tabType == null) {
        throw new IllegalArgumentException("Argument \"tabType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("tabType", tabType);
      return this;
    }

    /**
     * Builder getters read the builder's own map and return null for keys never set; no defaults
     * are applied here.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public String getCategoryId() {
      return (String) arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getParentId() {
      return (String) arguments.get("parentId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public TabType getTabType() {
      return (TabType) arguments.get("tabType");
    }
  }
}
