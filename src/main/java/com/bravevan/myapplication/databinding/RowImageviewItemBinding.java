/*
 * Binds the row_imageview_item layout to a StoryItem. It exposes the image view and the caption
 * text view as fields and keeps the current item for a subclass to render. The static inflate and
 * bind methods go through the data-binding library's default component, which supplies the
 * concrete subclass that implements setItem. getItem returns whatever setItem last stored, which
 * may be null.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.R;

public abstract class RowImageviewItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewCaption;

  /**
   * Written only by the subclass's setItem, and null until the first call.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowImageviewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView textViewCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textViewCaption = textViewCaption;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowImageviewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id is fixed here, so this factory only builds image rows. When attachToRoot is
    // true, the new view is added to root.
    return ViewDataBinding.<RowImageviewItemBinding>inflateInternal(inflater, R.layout.row_imageview_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowImageviewItemBinding bind(@NonNull View view) {
    // The cast expects that the view was inflated from row_imageview_item, since the library picks
    // the binding class by that layout id.
    return (RowImageviewItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_imageview_item);
  }
}
