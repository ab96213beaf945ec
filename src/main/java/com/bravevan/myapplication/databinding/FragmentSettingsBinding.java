/*
 * Gives typed access to the fragment_settings layout, whose root is itself a RecyclerView. inflate
 * creates the view, and bind wraps it with no child lookups, exposing the root under two fields.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerViewSettings;

  private FragmentSettingsBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewSettings) {
    this.rootView = rootView;
    this.recyclerViewSettings = recyclerViewSettings;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the RecyclerView itself; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // bind checks for a null view up front, since no id lookup would catch it.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the list, so recyclerViewSettings and getRoot() return the same object; a root
    // of another type throws ClassCastException.
    RecyclerView recyclerViewSettings = (RecyclerView) rootView;

    return new FragmentSettingsBinding((RecyclerView) rootView, recyclerViewSettings);
  }
}
