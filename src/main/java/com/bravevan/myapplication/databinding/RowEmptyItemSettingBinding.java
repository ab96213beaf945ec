/*
 * Typed holder for row_empty_item_setting that keeps the root as a plain View. Because there is no
 * cast, bind accepts a root of any type.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

public final class RowEmptyItemSettingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private RowEmptyItemSettingBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEmptyItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEmptyItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here, and addView attaches when requested with a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_empty_item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowEmptyItemSettingBinding bind(@NonNull View rootView) {
    // The only validation bind performs is rejecting null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Stored as is, since no narrower type or child view is required.
    return new RowEmptyItemSettingBinding(rootView);
  }
}
