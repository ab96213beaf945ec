/*
 * Binds the debug_segment_item layout: a LinearLayout root holding a segments_list text view and a
 * copy_token button. inflate hands the new root to bind, which finds both children and throws with
 * the missing one's resource name if either is absent.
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

public final class DebugSegmentItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by R.id.copy_token under this root only, so the same ID in the other debug item
   * layouts does not clash.
   */
  @NonNull
  public final Button copyToken;

  @NonNull
  public final TextView segmentsList;

  private DebugSegmentItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button copyToken,
      @NonNull TextView segmentsList) {
    this.rootView = rootView;
    this.copyToken = copyToken;
    this.segmentsList = segmentsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugSegmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugSegmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root; attaching is manual and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.debug_segment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugSegmentItemBinding bind(@NonNull View rootView) {
    int id;
    // copy_token is searched first; if it resolves but segments_list does not, id is left at
    // segments_list and the exception names that view.
    missingId: {
      id = R.id.copy_token;
      Button copyToken = ViewBindings.findChildViewById(rootView, id);
      if (copyToken == null) {
        break missingId;
      }

      id = R.id.segments_list;
      TextView segmentsList = ViewBindings.findChildViewById(rootView, id);
      if (segmentsList == null) {
        break missingId;
      }

      return new DebugSegmentItemBinding((LinearLayout) rootView, copyToken, segmentsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
