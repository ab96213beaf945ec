/*
 * Gives typed access to a FrameLayout-rooted modal layout with a card, close and message images,
 * title and body texts, and a primary action button. inflate builds the view tree, and bind checks
 * that all six children exist before wrapping them. The first absent child, in the order the
 * fields are declared, aborts with an exception naming its id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding for fragment_dialog_modal_message, rooted at a FrameLayout: an in-app modal.
 */
public final class FragmentDialogModalMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton buttonPrimaryAction;

  @NonNull
  public final MaterialCardView cardViewMessage;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgMessage;

  @NonNull
  public final AppCompatTextView txtBody;

  @NonNull
  public final AppCompatTextView txtTitle;

  /**
   * Private, so every instance comes from bind after all six views have been found.
   */
  private FragmentDialogModalMessageBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton buttonPrimaryAction, @NonNull MaterialCardView cardViewMessage,
      @NonNull AppCompatImageView imgClose, @NonNull AppCompatImageView imgMessage,
      @NonNull AppCompatTextView txtBody, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.buttonPrimaryAction = buttonPrimaryAction;
    this.cardViewMessage = cardViewMessage;
    this.imgClose = imgClose;
    this.imgMessage = imgMessage;
    this.txtBody = txtBody;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogModalMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogModalMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root as the layout's own top view. When attachToParent is true the view is added
    // below instead, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_dialog_modal_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogModalMessageBinding bind(@NonNull View rootView) {
    int id;
    // Searches run in field order and stop at the first miss, leaving its id in id.
    missingId: {
      id = R.id.button_primary_action;
      MaterialButton buttonPrimaryAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrimaryAction == null) {
        break missingId;
      }

      id = R.id.card_view_message;
      MaterialCardView cardViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewMessage == null) {
        break missingId;
      }

      id = R.id.img_close;
      AppCompatImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.img_message;
      AppCompatImageView imgMessage = ViewBindings.findChildViewById(rootView, id);
      if (imgMessage == null) {
        break missingId;
      }

      id = R.id.txt_body;
      AppCompatTextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout; anything else throws
      // ClassCastException.
      return new FragmentDialogModalMessageBinding((FrameLayout) rootView, buttonPrimaryAction,
          cardViewMessage, imgClose, imgMessage, txtBody, txtTitle);
    }
    // Example: with the button, card and both images present but txt_body absent, id is
    // R.id.txt_body, txt_title is never checked, and the message ends with id/txt_body.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
