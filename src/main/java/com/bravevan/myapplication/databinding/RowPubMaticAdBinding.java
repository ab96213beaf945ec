/*
 * Gives typed access to the banner ad row, whose root and single child are both FrameLayouts.
 * inflate creates the view without attaching it, adds it to the parent if asked, then hands the
 * root to bind. bind looks up the banner frame by id and either builds the binding or throws with
 * that id's resource name.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bravevan.myapplication.R;

public final class RowPubMaticAdBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutBanner;

  private RowPubMaticAdBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frameLayoutBanner) {
    this.rootView = rootView;
    this.frameLayoutBanner = frameLayoutBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowPubMaticAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the row is created unattached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowPubMaticAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view itself, so bind always receives the row root
    // and not the parent. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.row_pub_matic_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowPubMaticAdBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup break to the shared error path while id still holds
    // the id that was not found.
    missingId: {
      id = R.id.frame_layout_banner;
      FrameLayout frameLayoutBanner = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutBanner == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new RowPubMaticAdBinding((FrameLayout) rootView, frameLayoutBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing view by resource name instead of its numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
