/*
 * Gives typed access to the sign-out settings row: an AvatarView, a sign-out Button and an email
 * TextView under a LinearLayout root. inflate creates the view unattached, adds it to the parent
 * if asked and passes the root to bind. bind looks up the three children by id in a fixed order.
 * It builds the binding only when all three are present; otherwise it throws with the first
 * missing id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.bravevan.myapplication.utils.custom_view.AvatarView;

public final class RowSignoutAsSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final Button signoutBtn;

  @NonNull
  public final TextView useremail;

  private RowSignoutAsSettingBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatarView,
      @NonNull Button signoutBtn,
      @NonNull TextView useremail) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.signoutBtn = signoutBtn;
    this.useremail = useremail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowSignoutAsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row is created unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowSignoutAsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so bind gets the row itself. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.row_signout_as_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowSignoutAsSettingBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run avatar, button, then email. id is reassigned before each one, so a break
    // reports the first view that was not found.
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.signout_btn;
      Button signoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (signoutBtn == null) {
        break missingId;
      }

      id = R.id.useremail;
      TextView useremail = ViewBindings.findChildViewById(rootView, id);
      if (useremail == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new RowSignoutAsSettingBinding((LinearLayout) rootView, avatarView, signoutBtn, useremail);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
