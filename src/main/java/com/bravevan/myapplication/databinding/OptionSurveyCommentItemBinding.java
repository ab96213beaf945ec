/*
 * Wraps the single EditText of option_survey_comment_item in a typed holder. Both inflate
 * overloads funnel into bind, which casts the root instead of searching for children.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

/**
 * Binding for option_survey_comment_item, whose root is the comment_edit_text EditText.
 */
public final class OptionSurveyCommentItemBinding implements ViewBinding {
  @NonNull
  private final EditText rootView;

  /**
   * Refers to the same object as rootView, because the layout has no other views to look up.
   */
  @NonNull
  public final EditText commentEditText;

  private OptionSurveyCommentItemBinding(@NonNull EditText rootView, @NonNull EditText commentEditText) {
    this.rootView = rootView;
    this.commentEditText = commentEditText;
  }

  @Override
  @NonNull
  public EditText getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSurveyCommentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionSurveyCommentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand only when asked. A null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(R.layout.option_survey_comment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSurveyCommentItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check is what rejects a null root. A root of
    // another type fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    EditText commentEditText = (EditText) rootView;
    return new OptionSurveyCommentItemBinding((EditText) rootView, commentEditText);
  }
}
