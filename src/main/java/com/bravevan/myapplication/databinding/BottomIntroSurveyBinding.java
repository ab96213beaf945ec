/*
 * Binds the bottom_intro_survey layout, a ScrollView holding a title, body text, logo, start and
 * close controls, and a loading group with a progress bar. The inflate overloads build the tree
 * and pass it to bind. bind finds each child by id in declaration order and constructs the binding
 * only when all seven were found; otherwise it throws, naming the first missing id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

public final class BottomIntroSurveyBinding implements ViewBinding {
  /**
   * The top view, set by casting the root at construction. A root that is not a ScrollView throws
   * ClassCastException, but only after all seven lookups pass.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonStart;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final AppCompatImageView imageViewLogo;

  /**
   * Found by its own id. progressBar is also searched from the root, so the binding does not
   * depend on whether the bar sits inside this group.
   */
  @NonNull
  public final ConstraintLayout loading;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView textViewBody;

  @NonNull
  public final AppCompatTextView textViewTitle;

  /**
   * Private, so a binding exists only when bind has located every view.
   */
  private BottomIntroSurveyBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonStart, @NonNull AppCompatImageView closeBtn,
      @NonNull AppCompatImageView imageViewLogo, @NonNull ConstraintLayout loading,
      @NonNull ProgressBar progressBar, @NonNull AppCompatTextView textViewBody,
      @NonNull AppCompatTextView textViewTitle) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.closeBtn = closeBtn;
    this.imageViewLogo = imageViewLogo;
    this.loading = loading;
    this.progressBar = progressBar;
    this.textViewBody = textViewBody;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomIntroSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomIntroSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is this layout's root, which bind expects;
    // attaching happens below when requested.
    View root = inflater.inflate(R.layout.bottom_intro_survey, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomIntroSurveyBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Order matters for error reporting: if loading and text_view_title are both missing, only
    // loading is named.
    missingId: {
      id = R.id.button_start;
      MaterialButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      AppCompatImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.loading;
      ConstraintLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // This id constant comes from an R class in another package; the lookup under rootView works
      // the same way.
      id = com.syranex.umassminutemen.android.R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_view_body;
      AppCompatTextView textViewBody = ViewBindings.findChildViewById(rootView, id);
      if (textViewBody == null) {
        break missingId;
      }

      id = R.id.text_view_title;
      AppCompatTextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The ScrollView cast runs last, after every lookup succeeded.
      return new BottomIntroSurveyBinding((ScrollView) rootView, buttonStart, closeBtn,
          imageViewLogo, loading, progressBar, textViewBody, textViewTitle);
    }
    // The failing id becomes a package:type/entry name, such as package:id/close_btn, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
