/*
 * Binds the debug_update_trials_date layout: a LinearLayout root with one complete_value EditText
 * and four buttons, delete_trial, reset_complete, reset_date and reset_trial. inflate creates the
 * tree and passes the root to bind, which resolves the five children in that order and either
 * returns a binding holding all of them or throws. All fields are final and set only through the
 * private constructor.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

public final class DebugUpdateTrialsDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText completeValue;

  @NonNull
  public final Button deleteTrial;

  @NonNull
  public final Button resetComplete;

  @NonNull
  public final Button resetDate;

  @NonNull
  public final Button resetTrial;

  private DebugUpdateTrialsDateBinding(@NonNull LinearLayout rootView,
      @NonNull EditText completeValue,
      @NonNull Button deleteTrial,
      @NonNull Button resetComplete,
      @NonNull Button resetDate,
      @NonNull Button resetTrial) {
    this.rootView = rootView;
    this.completeValue = completeValue;
    this.deleteTrial = deleteTrial;
    this.resetComplete = resetComplete;
    this.resetDate = resetDate;
    this.resetTrial = resetTrial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugUpdateTrialsDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugUpdateTrialsDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the LinearLayout root that bind casts; parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.debug_update_trials_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugUpdateTrialsDateBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each of the five lookups, so a break leaves it at the first child
    // not found; with reset_date missing, the message names reset_date and reset_trial is never
    // searched.
    missingId: {
      id = R.id.complete_value;
      EditText completeValue = ViewBindings.findChildViewById(rootView, id);
      if (completeValue == null) {
        break missingId;
      }

      id = R.id.delete_trial;
      Button deleteTrial = ViewBindings.findChildViewById(rootView, id);
      if (deleteTrial == null) {
        break missingId;
      }

      id = R.id.reset_complete;
      Button resetComplete = ViewBindings.findChildViewById(rootView, id);
      if (resetComplete == null) {
        break missingId;
      }

      id = R.id.reset_date;
      Button resetDate = ViewBindings.findChildViewById(rootView, id);
      if (resetDate == null) {
        break missingId;
      }

      id = R.id.reset_trial;
      Button resetTrial = ViewBindings.findChildViewById(rootView, id);
      if (resetTrial == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new DebugUpdateTrialsDateBinding((LinearLayout) rootView, completeValue, deleteTrial, resetComplete, resetDate, resetTrial);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
