/*
 * Binds the debug_fcm_item layout: a LinearLayout root with two text views, fcm_token and
 * firebase_installations, each paired with a copy button. inflate creates the root and passes it
 * to bind, which resolves all four children by ID and throws naming the first one absent. Fields
 * are final and non-null, set only by the private constructor that bind calls.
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

public final class DebugFcmItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button copyToken;

  @NonNull
  public final Button copyfirebaseInstallations;

  @NonNull
  public final TextView fcmToken;

  @NonNull
  public final TextView firebaseInstallations;

  private DebugFcmItemBinding(@NonNull LinearLayout rootView,
      @NonNull Button copyToken,
      @NonNull Button copyfirebaseInstallations,
      @NonNull TextView fcmToken,
      @NonNull TextView firebaseInstallations) {
    this.rootView = rootView;
    this.copyToken = copyToken;
    this.copyfirebaseInstallations = copyfirebaseInstallations;
    this.fcmToken = fcmToken;
    this.firebaseInstallations = firebaseInstallations;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugFcmItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugFcmItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the LinearLayout root, which bind needs;
    // attaching happens by hand below and requires a non-null parent.
    View root = inflater.inflate(R.layout.debug_fcm_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugFcmItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run copy_token, copyfirebase_installations, fcm_token, firebase_installations; a
    // break leaves id at the failed one, so with only fcm_token absent the message names fcm_token
    // and firebase_installations is skipped.
    missingId: {
      id = R.id.copy_token;
      Button copyToken = ViewBindings.findChildViewById(rootView, id);
      if (copyToken == null) {
        break missingId;
      }

      id = R.id.copyfirebase_installations;
      Button copyfirebaseInstallations = ViewBindings.findChildViewById(rootView, id);
      if (copyfirebaseInstallations == null) {
        break missingId;
      }

      id = R.id.fcm_token;
      TextView fcmToken = ViewBindings.findChildViewById(rootView, id);
      if (fcmToken == null) {
        break missingId;
      }

      id = R.id.firebase_installations;
      TextView firebaseInstallations = ViewBindings.findChildViewById(rootView, id);
      if (firebaseInstallations == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DebugFcmItemBinding((LinearLayout) rootView, copyToken, copyfirebaseInstallations, fcmToken, firebaseInstallations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
