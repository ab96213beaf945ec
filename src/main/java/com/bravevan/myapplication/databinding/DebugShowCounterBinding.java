/*
 * Wraps the debug_show_counter layout, whose root is a single Button; bind just null-checks and
 * casts the given view.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

public final class DebugShowCounterBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private DebugShowCounterBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugShowCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugShowCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the Button itself; addView below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.debug_show_counter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugShowCounterBinding bind(@NonNull View rootView) {
    // A null would otherwise pass the cast below and give a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a Button.
    return new DebugShowCounterBinding((Button) rootView);
  }
}
