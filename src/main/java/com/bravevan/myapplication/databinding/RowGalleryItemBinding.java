/*
 * Abstract data-binding holder for the row_gallery_item layout, exposing one image view and a
 * bindable StoryItem variable. The concrete subclass implements setItem and refreshes the image.
 * inflate and bind use DataBindingUtil's default component to reach that implementation.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.R;

public abstract class RowGalleryItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  /**
   * Written by the subclass setItem, returned by getItem, and observable under BR.item.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowGalleryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  /**
   * Implementations must store the item and schedule a rebind.
   */
  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowGalleryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_gallery_item and returns its binding; attachToRoot is passed through.
    return ViewDataBinding.<RowGalleryItemBinding>inflateInternal(inflater, R.layout.row_gallery_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowGalleryItemBinding bind(@NonNull View view) {
    // Binds an already inflated view; the cast relies on the layout id resolving to a
    // RowGalleryItemBinding.
    return (RowGalleryItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_gallery_item);
  }
}
