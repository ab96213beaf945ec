/*
 * Holds typed references to the premium_layout views: a LinearLayout root with an image child and
 * a text child. inflate delegates to bind, which looks up the two children by id in order. If
 * either is absent, bind throws and names the first missing id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.bravevan.myapplication.R;

public final class PremiumLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageView2;

  /**
   * Refers to the root LinearLayout itself, cast from the root rather than searched for.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView textView2;

  private PremiumLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView2, @NonNull LinearLayout layout, @NonNull TextView textView2) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.layout = layout;
    this.textView2 = textView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PremiumLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PremiumLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.premium_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PremiumLayoutBinding bind(@NonNull View rootView) {
    int id;
    // If imageView2 is missing, id stays R.id.imageView2 and the error names it. Only after that
    // lookup succeeds is id overwritten with R.id.textView2.
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The cast sits between the two lookups. A non-LinearLayout root that has imageView2 throws
      // ClassCastException before textView2 is ever checked.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      return new PremiumLayoutBinding((LinearLayout) rootView, imageView2, layout, textView2);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message is
    // readable. It runs only after a break from the block above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
