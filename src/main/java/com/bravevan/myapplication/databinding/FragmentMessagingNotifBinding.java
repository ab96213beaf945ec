/*
 * Gives typed access to the fragment_messaging_notif layout under a LinearLayout root: a later
 * button, an on button, a close image, a header text and a RecyclerView. Each inflate overload
 * inflates the tree and defers to bind, which requires all five children. bind returns a binding
 * whose fields are all set, or throws naming the first child missing in field order.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

/**
 * Binding for fragment_messaging_notif, rooted at a LinearLayout: the notification opt-in sheet.
 */
public final class FragmentMessagingNotifBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonLater;

  @NonNull
  public final AppCompatImageView closeNotifButton;

  @NonNull
  public final MaterialButton notifOnButton;

  @NonNull
  public final RecyclerView recyclerViewBullets;

  @NonNull
  public final AppCompatTextView textViewHeader;

  /**
   * Private, so callers get instances only through bind, after each of the five views has been
   * found.
   */
  private FragmentMessagingNotifBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonLater, @NonNull AppCompatImageView closeNotifButton,
      @NonNull MaterialButton notifOnButton, @NonNull RecyclerView recyclerViewBullets,
      @NonNull AppCompatTextView textViewHeader) {
    this.rootView = rootView;
    this.buttonLater = buttonLater;
    this.closeNotifButton = closeNotifButton;
    this.notifOnButton = notifOnButton;
    this.recyclerViewBullets = recyclerViewBullets;
    this.textViewHeader = textViewHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagingNotifBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagingNotifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false so the layout's own root comes back. When attachToParent is
    // true, addView attaches it and parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_messaging_notif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagingNotifBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss, breaking out with id holding that view's id.
    missingId: {
      id = R.id.button_later;
      MaterialButton buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.close_notif_button;
      AppCompatImageView closeNotifButton = ViewBindings.findChildViewById(rootView, id);
      if (closeNotifButton == null) {
        break missingId;
      }

      id = R.id.notif_on_button;
      MaterialButton notifOnButton = ViewBindings.findChildViewById(rootView, id);
      if (notifOnButton == null) {
        break missingId;
      }

      id = R.id.recycler_view_bullets;
      // A view with this id that is not a RecyclerView fails with ClassCastException on this
      // assignment, not at the null check.
      RecyclerView recyclerViewBullets = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBullets == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      AppCompatTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      return new FragmentMessagingNotifBinding((LinearLayout) rootView, buttonLater,
          closeNotifButton, notifOnButton, recyclerViewBullets, textViewHeader);
    }
    // Example: if notif_on_button is absent, the two earlier lookups succeeded,
    // recycler_view_bullets and text_view_header are skipped, and the message ends with
    // id/notif_on_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
