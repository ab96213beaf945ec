/*
 * Binds the debug_go_to_details layout: a LinearLayout root holding a story_id EditText and a
 * go_to_story button. inflate builds the tree, and bind resolves both children, throwing with the
 * missing view's resource name if either cannot be found.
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

public final class DebugGoToDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button goToStory;

  @NonNull
  public final EditText storyId;

  private DebugGoToDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull Button goToStory,
      @NonNull EditText storyId) {
    this.rootView = rootView;
    this.goToStory = goToStory;
    this.storyId = storyId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugGoToDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugGoToDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root for bind; parent must be non-null
    // when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.debug_go_to_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugGoToDetailsBinding bind(@NonNull View rootView) {
    int id;
    // go_to_story is resolved before story_id; a missing go_to_story breaks out with id still set
    // to it, so story_id is not searched.
    missingId: {
      id = R.id.go_to_story;
      Button goToStory = ViewBindings.findChildViewById(rootView, id);
      if (goToStory == null) {
        break missingId;
      }

      id = R.id.story_id;
      EditText storyId = ViewBindings.findChildViewById(rootView, id);
      if (storyId == null) {
        break missingId;
      }

      return new DebugGoToDetailsBinding((LinearLayout) rootView, goToStory, storyId);
    }
    // getResourceName maps the ID held in id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
