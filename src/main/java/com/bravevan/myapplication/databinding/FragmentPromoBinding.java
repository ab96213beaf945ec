/*
 * Gives typed access to the fragment_promo layout under a ScrollView root: later and learn-more
 * buttons, an expand image, and header, description and sign-in texts. inflate produces the tree,
 * and bind checks for all six children by id in field order. bind either returns a binding with
 * every field set or throws for the first id not found.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for fragment_promo, rooted at a ScrollView: the promo paywall sheet.
 */
public final class FragmentPromoBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonLater;

  @NonNull
  public final MaterialButton buttonLearnMore;

  @NonNull
  public final AppCompatTextView descriptionWhySubscribe;

  @NonNull
  public final AppCompatImageView expandActivitiesButton;

  @NonNull
  public final AppCompatTextView textViewHeader;

  @NonNull
  public final AppCompatTextView textViewSignIn;

  /**
   * Private; only bind constructs it, once all six views are known to exist.
   */
  private FragmentPromoBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buttonLater,
      @NonNull MaterialButton buttonLearnMore, @NonNull AppCompatTextView descriptionWhySubscribe,
      @NonNull AppCompatImageView expandActivitiesButton, @NonNull AppCompatTextView textViewHeader,
      @NonNull AppCompatTextView textViewSignIn) {
    this.rootView = rootView;
    this.buttonLater = buttonLater;
    this.buttonLearnMore = buttonLearnMore;
    this.descriptionWhySubscribe = descriptionWhySubscribe;
    this.expandActivitiesButton = expandActivitiesButton;
    this.textViewHeader = textViewHeader;
    this.textViewSignIn = textViewSignIn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the ScrollView root rather than parent. Attachment, when asked for, is
    // the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPromoBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block and leaves id at the view that was missing.
    missingId: {
      id = R.id.button_later;
      MaterialButton buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.button_learn_more;
      MaterialButton buttonLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (buttonLearnMore == null) {
        break missingId;
      }

      id = R.id.description_why_subscribe;
      // The description must be an AppCompatTextView; a different view type under this id throws
      // ClassCastException here.
      AppCompatTextView descriptionWhySubscribe = ViewBindings.findChildViewById(rootView, id);
      if (descriptionWhySubscribe == null) {
        break missingId;
      }

      id = R.id.expand_activities_button;
      AppCompatImageView expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandActivitiesButton == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      AppCompatTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.text_view_sign_in;
      AppCompatTextView textViewSignIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignIn == null) {
        break missingId;
      }

      // The cast needs the layout's top view to be a ScrollView, or it throws ClassCastException.
      return new FragmentPromoBinding((ScrollView) rootView, buttonLater, buttonLearnMore,
          descriptionWhySubscribe, expandActivitiesButton, textViewHeader, textViewSignIn);
    }
    // getResourceName turns the int id into its resource name. For example, with both buttons and
    // description_why_subscribe found but expand_activities_button missing, the message ends with
    // id/expand_activities_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
