/*
 * Binds the debug_muid_item layout: a LinearLayout root with one required text view, muid_id.
 * inflate creates the tree, and bind either returns the binding or throws naming muid_id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

public final class DebugMuidItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView muidId;

  private DebugMuidItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView muidId) {
    this.rootView = rootView;
    this.muidId = muidId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugMuidItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugMuidItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the LinearLayout root; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.debug_muid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugMuidItemBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the only way out through break is a missing muid_id, so id always
    // holds R.id.muid_id when the exception is built.
    missingId: {
      id = R.id.muid_id;
      TextView muidId = ViewBindings.findChildViewById(rootView, id);
      if (muidId == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DebugMuidItemBinding((LinearLayout) rootView, muidId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
