/*
 * Gives typed access to the bottom_sheet_trial_counter view tree: a LinearLayout root plus a close
 * image and three text views. inflate builds the tree from the layout and passes its root to bind,
 * and bind can also be called on a tree inflated elsewhere. bind resolves each child by ID in a
 * fixed order and either returns a binding holding all four or throws, so every field is set once
 * and is non-null.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

/**
 * Binding for bottom_sheet_trial_counter, rooted at a LinearLayout: the days left of a free trial.
 */
public final class BottomSheetTrialCounterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final TextView textView10;

  @NonNull
  public final AppCompatTextView textViewPrimaryText;

  @NonNull
  public final AppCompatTextView textViewSecondaryText;

  private BottomSheetTrialCounterBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView closeBtn, @NonNull TextView textView10,
      @NonNull AppCompatTextView textViewPrimaryText,
      @NonNull AppCompatTextView textViewSecondaryText) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.textView10 = textView10;
    this.textViewPrimaryText = textViewPrimaryText;
    this.textViewSecondaryText = textViewSecondaryText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTrialCounterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTrialCounterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent, while
    // parent still supplies its layout params; attaching is then done by hand.
    View root = inflater.inflate(R.layout.bottom_sheet_trial_counter, parent, false);
    if (attachToParent) {
      // This is called directly on parent, so parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTrialCounterBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before searching, so a break leaves id at the view that was
    // not found; if close_btn resolves but textView10 does not, the message names textView10 and
    // the last two IDs are never looked up.
    missingId: {
      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.textView10;
      TextView textView10 = ViewBindings.findChildViewById(rootView, id);
      if (textView10 == null) {
        break missingId;
      }

      id = R.id.text_view_primary_text;
      AppCompatTextView textViewPrimaryText = ViewBindings.findChildViewById(rootView, id);
      if (textViewPrimaryText == null) {
        break missingId;
      }

      id = R.id.text_view_secondary_text;
      AppCompatTextView textViewSecondaryText = ViewBindings.findChildViewById(rootView, id);
      if (textViewSecondaryText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new BottomSheetTrialCounterBinding((LinearLayout) rootView, closeBtn, textView10,
          textViewPrimaryText, textViewSecondaryText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
