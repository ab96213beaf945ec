/*
 * Reads a navigation bundle into a map keyed by argument name and gives each entry back through a
 * typed getter. The constructor is private, so fromBundle is the only way to get an instance, and
 * each getter casts its stored value back to String.
 */
package com.bravevan.myapplication.ui.articles.feeds;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * The arguments of a category feed: its categoryId and the parentId of a sub-category, both null
 * when the bundle lacks them.
 */
public class FeedsFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private FeedsFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static FeedsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    FeedsFragmentArgs __result = new FeedsFragmentArgs();
    // The class loader is set before any read so that the bundle unparcels its values with the
    // app's classes.
    bundle.setClassLoader(FeedsFragmentArgs.class.getClassLoader());
    // Both keys are put in the map on every call, so a getter finds an entry each time, though its
    // value may be null.
    __result.arguments.put("categoryId", bundle.containsKey("categoryId") ? bundle.getString("categoryId") : null);
    __result.arguments.put("parentId", bundle.containsKey("parentId") ? bundle.getString("parentId") : null);
    return __result;
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getCategoryId() {
    return (String) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public String getParentId() {
    return (String) arguments.get("parentId");
  }
}
