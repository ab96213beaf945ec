/*
 * Abstract data-binding holder for the row_gallery layout, exposing an image, a counter text and a
 * caption text. It declares three bindable variables: a StoryItem, a count and an index. The
 * concrete subclass implements the setters and decides which views to refresh. inflate and bind go
 * through ViewDataBinding and DataBindingUtil with the default component.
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

public abstract class RowGalleryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewCounter;

  @NonNull
  public final TextView textViewCaption;

  /**
   * Supplies the caption and image in the concrete binding; readable through getStoryItem and
   * observable under BR.storyItem.
   */
  @Bindable
  protected StoryItem mStoryItem;

  /**
   * Total shown in the counter text; defaults to 0 until setCount runs.
   */
  @Bindable
  protected int mCount;

  /**
   * Position shown in the counter text; defaults to 0 until setIndex runs.
   */
  @Bindable
  protected int mIndex;

  protected RowGalleryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView textViewCounter, TextView textViewCaption) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textViewCounter = textViewCounter;
    this.textViewCaption = textViewCaption;
  }

  /**
   * Implementations must store the item and request a rebind.
   */
  public abstract void setStoryItem(@Nullable StoryItem storyItem);

  @Nullable
  public StoryItem getStoryItem() {
    return mStoryItem;
  }

  /**
   * Implementations must store the count and request a rebind.
   */
  public abstract void setCount(int count);

  public int getCount() {
    return mCount;
  }

  /**
   * Implementations must store the index and request a rebind.
   */
  public abstract void setIndex(int index);

  public int getIndex() {
    return mIndex;
  }

  @NonNull
  public static RowGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_gallery and returns its binding, attaching to root only if attachToRoot is
    // true.
    return ViewDataBinding.<RowGalleryBinding>inflateInternal(inflater, R.layout.row_gallery, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowGalleryBinding bind(@NonNull View view) {
    // Binds an already inflated view; the cast relies on the layout id resolving to a
    // RowGalleryBinding.
    return (RowGalleryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_gallery);
  }
}
