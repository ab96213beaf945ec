/*
 * Gives typed access to the fragment_login_screen layout under a LinearLayout root: a later
 * button, a sign-in button and an expand image. inflate builds the tree, and bind is the single
 * path to an instance. bind finds all three children by id in field order and throws for the first
 * one it cannot find.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for fragment_login_screen, rooted at a LinearLayout: the sign-in prompt sheet.
 */
public final class FragmentLoginScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLater;

  @NonNull
  public final AppCompatImageView expandActivitiesButton;

  @NonNull
  public final MaterialButton signInButton;

  /**
   * Private; bind calls it only once all three views have been found.
   */
  private FragmentLoginScreenBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonLater, @NonNull AppCompatImageView expandActivitiesButton,
      @NonNull MaterialButton signInButton) {
    this.rootView = rootView;
    this.buttonLater = buttonLater;
    this.expandActivitiesButton = expandActivitiesButton;
    this.signInButton = signInButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's root as the return value. The addView below attaches it when
    // requested and fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_login_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginScreenBinding bind(@NonNull View rootView) {
    int id;
    // A miss breaks out of this block with id set to the view that was not found.
    missingId: {
      id = R.id.button_later;
      MaterialButton buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.expand_activities_button;
      AppCompatImageView expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandActivitiesButton == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      MaterialButton signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      return new FragmentLoginScreenBinding((LinearLayout) rootView, buttonLater,
          expandActivitiesButton, signInButton);
    }
    // Example: with button_later and expand_activities_button present but sign_in_button absent,
    // the message ends with id/sign_in_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
