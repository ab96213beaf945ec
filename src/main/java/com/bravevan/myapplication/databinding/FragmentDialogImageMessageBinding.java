/*
 * Gives typed access to a FrameLayout-rooted layout holding a frame, a close image and a message
 * image. Both inflate overloads inflate the layout and pass its root to bind. bind finds each
 * required child by id and builds the binding only when all exist, throwing otherwise. bind can
 * also wrap a view tree inflated elsewhere.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

/**
 * Binding for fragment_dialog_image_message, rooted at a FrameLayout: an image-only in-app message.
 */
public final class FragmentDialogImageMessageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout frameMessage;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final AppCompatImageView imgMessage;

  private FragmentDialogImageMessageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout frameMessage, @NonNull AppCompatImageView imgClose,
      @NonNull AppCompatImageView imgMessage) {
    this.rootView = rootView;
    this.frameMessage = frameMessage;
    this.imgClose = imgClose;
    this.imgMessage = imgMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's own root and not parent, while parent
    // still lends its layout params. The addView below attaches the view by hand, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogImageMessageBinding bind(@NonNull View rootView) {
    int id;
    // Any missing view breaks out of this block with id still set to the id that failed.
    missingId: {
      id = R.id.frame_message;
      FrameLayout frameMessage = ViewBindings.findChildViewById(rootView, id);
      if (frameMessage == null) {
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

      return new FragmentDialogImageMessageBinding((FrameLayout) rootView, frameMessage, imgClose,
          imgMessage);
    }
    // Example: if frame_message is found but img_close is not, id is R.id.img_close here,
    // img_message is never searched for, and the message ends with id/img_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
