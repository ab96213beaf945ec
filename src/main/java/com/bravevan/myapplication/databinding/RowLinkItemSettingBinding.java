/*
 * Wraps the row_link_item_setting layout, whose root is itself a TextView. rootView and
 * textViewDescription therefore hold the same view object. Both inflate overloads end in bind, and
 * the one-argument form inflates with no parent and does not attach the view.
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

public final class RowLinkItemSettingBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textViewDescription;

  private RowLinkItemSettingBinding(@NonNull TextView rootView, @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowLinkItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowLinkItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so the parent only supplies layout parameters. The view is added only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.row_link_item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowLinkItemSettingBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no child lookup: the root itself serves as the description view. The cast throws
    // ClassCastException for a root that is not a TextView.
    TextView textViewDescription = (TextView) rootView;

    return new RowLinkItemSettingBinding((TextView) rootView, textViewDescription);
  }
}
