/*
 * Binds the debug_bcid_item layout: a LinearLayout root holding a bcid_token text view and a
 * copy_token button. inflate produces the root and hands it to bind, which looks up both children
 * and throws if either is missing, so a returned binding always holds both.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

public final class DebugBcidItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bcidToken;

  @NonNull
  public final Button copyToken;

  private DebugBcidItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bcidToken,
      @NonNull Button copyToken) {
    this.rootView = rootView;
    this.bcidToken = bcidToken;
    this.copyToken = copyToken;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugBcidItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugBcidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.debug_bcid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugBcidItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; if bcid_token is found but copy_token is not, the break
    // leaves id at copy_token and the exception names it.
    missingId: {
      id = R.id.bcid_token;
      TextView bcidToken = ViewBindings.findChildViewById(rootView, id);
      if (bcidToken == null) {
        break missingId;
      }

      id = R.id.copy_token;
      Button copyToken = ViewBindings.findChildViewById(rootView, id);
      if (copyToken == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DebugBcidItemBinding((LinearLayout) rootView, bcidToken, copyToken);
    }
    // getResourceName turns the numeric ID into its full resource name so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
