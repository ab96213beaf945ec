/*
 * Wraps the single RadioButton of option_survey_single_item in a typed holder. Both inflate
 * overloads route through bind, which casts the root instead of looking up children by id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bravevan.myapplication.R;

/**
 * Binding for option_survey_single_item, whose root is the radio_option RadioButton.
 */
public final class OptionSurveySingleItemBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  /**
   * Refers to the same object as rootView; the button is both the root and the only bound view.
   */
  @NonNull
  public final RadioButton radioOption;

  private OptionSurveySingleItemBinding(@NonNull RadioButton rootView, @NonNull RadioButton radioOption) {
    this.rootView = rootView;
    this.radioOption = radioOption;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionSurveySingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionSurveySingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent is used only for layout params. addView
    // below attaches when requested and requires a non-null parent.
    View root = inflater.inflate(R.layout.option_survey_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionSurveySingleItemBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored. Any root that is not a
    // RadioButton fails with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    RadioButton radioOption = (RadioButton) rootView;
    return new OptionSurveySingleItemBinding((RadioButton) rootView, radioOption);
  }
}
