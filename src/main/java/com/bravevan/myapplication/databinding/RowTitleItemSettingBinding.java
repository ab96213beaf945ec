/*
 * Gives typed access to the row_title_item_setting layout. Its root view is itself the title
 * TextView, so the binding holds that one view twice: once as the root and once as textViewTitle.
 * Callers either inflate the layout, optionally adding it to a parent, or wrap an already inflated
 * view with bind.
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

public final class RowTitleItemSettingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewTitle;

  private RowTitleItemSettingBinding(@NonNull TextView rootView, @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTitleItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTitleItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the view by hand when asked. The parent still supplies
    // layout parameters in both cases.
    View root = inflater.inflate(R.layout.row_title_item_setting, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTitleItemSettingBinding bind(@NonNull View rootView) {
    // The annotation does not stop Java callers from passing null, so the check is made
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child to look up. The root itself is cast, and a root of any other view type
    // throws ClassCastException.
    TextView textViewTitle = (TextView) rootView;

    return new RowTitleItemSettingBinding((TextView) rootView, textViewTitle);
  }
}
