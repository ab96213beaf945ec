/*
 * Gives typed access to the fragment_dialog_surevy layout under a LinearLayout root: close and
 * logo images, next and finish buttons, header and sub-header texts, and a RecyclerView. Each
 * inflate overload ends in bind, so bind alone holds the checks. bind finds all seven children by
 * id in field order and either returns a complete binding or throws for the first one missing.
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
 * Binding for fragment_dialog_surevy, rooted at a LinearLayout.
 */
public final class FragmentDialogSurevyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView closeButton;

  @NonNull
  public final MaterialButton finishButton;

  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final MaterialButton nextButton;

  @NonNull
  public final RecyclerView recyclerViewSurvey;

  @NonNull
  public final AppCompatTextView textViewHeader;

  @NonNull
  public final AppCompatTextView textViewSubHeader;

  private FragmentDialogSurevyBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView closeButton, @NonNull MaterialButton finishButton, @NonNull AppCompatImageView logo, @NonNull MaterialButton nextButton, @NonNull RecyclerView recyclerViewSurvey, @NonNull AppCompatTextView textViewHeader, @NonNull AppCompatTextView textViewSubHeader) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.finishButton = finishButton;
    this.logo = logo;
    this.nextButton = nextButton;
    this.recyclerViewSurvey = recyclerViewSurvey;
    this.textViewHeader = textViewHeader;
    this.textViewSubHeader = textViewSubHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogSurevyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's XML layout params are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogSurevyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and calling addView afterwards gives the same attached result while
    // still returning the layout's root. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_dialog_surevy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogSurevyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id naming the missing view.
    missingId: {
      id = R.id.close_button;
      AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.finish_button;
      MaterialButton finishButton = ViewBindings.findChildViewById(rootView, id);
      if (finishButton == null) {
        break missingId;
      }

      id = R.id.logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.next_button;
      MaterialButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.recycler_view_survey;
      // The generic lookup casts to the declared type, so a view with this id that is not a
      // RecyclerView throws ClassCastException rather than reaching the null check.
      RecyclerView recyclerViewSurvey = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSurvey == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      AppCompatTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.text_view_sub_header;
      AppCompatTextView textViewSubHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubHeader == null) {
        break missingId;
      }

      return new FragmentDialogSurevyBinding((LinearLayout) rootView, closeButton, finishButton, logo, nextButton, recyclerViewSurvey, textViewHeader, textViewSubHeader);
    }
    // Example: if logo is missing, close_button and finish_button were already found, the
    // remaining four are skipped, and the exception text ends with id/logo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
