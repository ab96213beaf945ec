/*
 * Binds the fragment_debug layout, whose root is itself a RecyclerView; there are no children to
 * look up.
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

public final class FragmentDebugBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Refers to the same RecyclerView object as rootView.
   */
  @NonNull
  public final RecyclerView recyclerViewDebug;

  private FragmentDebugBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerViewDebug) {
    this.rootView = rootView;
    this.recyclerViewDebug = recyclerViewDebug;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the RecyclerView root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDebugBinding bind(@NonNull View rootView) {
    // A null view would otherwise pass both casts and produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView; both constructor arguments are
    // then this one view.
    RecyclerView recyclerViewDebug = (RecyclerView) rootView;

    return new FragmentDebugBinding((RecyclerView) rootView, recyclerViewDebug);
  }
}
