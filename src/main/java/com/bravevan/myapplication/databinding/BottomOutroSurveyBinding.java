/*
 * Holds direct references to the root ScrollView, the finish MaterialButton, the close image and
 * the title and body text views of the bottom_outro_survey layout. inflate loads the layout, adds
 * it to a parent if asked, and passes it to bind. bind looks up the four children in a fixed order
 * and builds the binding only if all of them are present; otherwise it throws NullPointerException
 * naming the missing id.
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
 * Binding for bottom_outro_survey, rooted at a ScrollView.
 */
public final class BottomOutroSurveyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonFinish;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final AppCompatTextView textViewBody;

  @NonNull
  public final AppCompatTextView textViewTitle;

  private BottomOutroSurveyBinding(@NonNull ScrollView rootView, @NonNull MaterialButton buttonFinish, @NonNull AppCompatImageView closeBtn, @NonNull AppCompatTextView textViewBody, @NonNull AppCompatTextView textViewTitle) {
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
    this.closeBtn = closeBtn;
    this.textViewBody = textViewBody;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomOutroSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomOutroSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bottom_outro_survey, parent, false);
    // parent may be null only when attachToParent is false; when it is true, addView is called on
    // the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomOutroSurveyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in the order finish button, close button, body, title. The first missing view
      // stops the search, so only that id is reported even when several are absent.
      id = R.id.button_finish;
      MaterialButton buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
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

      // bind accepts any View, but the root must be a ScrollView or this cast throws
      // ClassCastException.
      return new BottomOutroSurveyBinding((ScrollView) rootView, buttonFinish, closeBtn, textViewBody, textViewTitle);
    }
    // getResourceName turns the failed id into its full resource name, one ending in id/close_btn
    // for example, and the message includes it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
