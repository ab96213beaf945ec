/*
 * Reads the navigation arguments of the story pager out of a Bundle and hands them out with their
 * types. fromBundle is the only way to build an instance. It checks both keys and stores their
 * values in a map, and the getters cast the values back.
 */
package com.bravevan.myapplication.ui.articles.details.swipe;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * The arguments of the article pager: the ids of the stories to swipe through and the position of
 * the one opened. Both are required.
 */
public class StoriesDetailsFragmentArgs implements NavArgs {
  /**
   * A raw map keyed by argument name. It holds a String[] and a boxed Integer, matching the casts
   * in the getters.
   */
  private final HashMap arguments = new HashMap();

  private StoriesDetailsFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static StoriesDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    StoriesDetailsFragmentArgs __result = new StoriesDetailsFragmentArgs();
    bundle.setClassLoader(StoriesDetailsFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("ids")) {
      String[] ids = bundle.getStringArray("ids");
      // A key that is present but holds null is rejected just like a missing key, so getIds never
      // returns null.
      if (ids == null) {
        throw new IllegalArgumentException("Argument \"ids\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("ids", ids);
    } else {
      throw new IllegalArgumentException("Required argument \"ids\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("position")) {
      // Presence was checked first, so a 0 read here is a real position and not the default for a
      // missing key.
      __result.arguments.put("position", bundle.getInt("position"));
    } else {
      throw new IllegalArgumentException("Required argument \"position\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public String[] getIds() {
    return (String[]) arguments.get("ids");
  }

  @SuppressWarnings("unchecked")
  public int getPosition() {
    // Unboxes the Integer that fromBundle stored.
    return (int) arguments.get("position");
  }
}
