/*
 * Typed holder for row_debug_item_setting, whose root is a TextView. It exposes no child fields,
 * only the root through getRoot.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

public final class RowDebugItemSettingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private RowDebugItemSettingBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDebugItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDebugItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, then added by hand when attachToParent is true; parent must be
    // non-null then.
    View root = inflater.inflate(R.layout.row_debug_item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDebugItemSettingBinding bind(@NonNull View rootView) {
    // Rejects a null root that the cast below would let through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast enforces that the root is a TextView and throws ClassCastException otherwise.
    return new RowDebugItemSettingBinding((TextView) rootView);
  }
}
