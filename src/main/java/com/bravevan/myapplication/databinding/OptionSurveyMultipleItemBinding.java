/*
 * Wraps the single CheckBox of option_survey_multiple_item in a typed holder. inflate always ends
 * in bind, which takes the root itself as the checkbox rather than finding it by id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

/**
 * Binding for option_survey_multiple_item, whose root is the check_box_option CheckBox.
 */
public final class OptionSurveyMultipleItemBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  /**
   * Refers to the same object as rootView; it is exposed under the layout id for callers.
   */
  @NonNull
  public final CheckBox checkBoxOption;

  private OptionSurveyMultipleItemBinding(@NonNull CheckBox rootView, @NonNull CheckBox checkBoxOption) {
    this.rootView = rootView;
    this.checkBoxOption = checkBoxOption;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSurveyMultipleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionSurveyMultipleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, and addView does it when attachToParent is true. In that
    // case parent must be non-null.
    View root = inflater.inflate(R.layout.option_survey_multiple_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSurveyMultipleItemBinding bind(@NonNull View rootView) {
    // Stops a null root before the cast, which would otherwise let null through. A non-CheckBox
    // root throws ClassCastException at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    CheckBox checkBoxOption = (CheckBox) rootView;
    return new OptionSurveyMultipleItemBinding((CheckBox) rootView, checkBoxOption);
  }
}
