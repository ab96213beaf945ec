/*
 * Abstract data-binding holder for the row_feed layout, exposing an image view, two text views and
 * one bindable StoryItem variable. A concrete subclass implements setItem and decides when the
 * views are refreshed. inflate and bind here go through ViewDataBinding and DataBindingUtil with
 * the default component, which pick the concrete class for the layout id.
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

public abstract class RowFeedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewHeadline;

  @NonNull
  public final TextView textViewAuthor;

  /**
   * Written by the subclass setItem and read by getItem; marked bindable so the item property can
   * be observed under BR.item.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView textViewHeadline, TextView textViewAuthor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textViewHeadline = textViewHeadline;
    this.textViewAuthor = textViewAuthor;
  }

  /**
   * Implementations must store item in mItem and schedule a rebind so the views follow it.
   */
  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_feed and returns its binding; attachToRoot is passed through unchanged.
    return ViewDataBinding.<RowFeedBinding>inflateInternal(inflater, R.layout.row_feed, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowFeedBinding bind(@NonNull View view) {
    // Binds a view that is already inflated; the cast relies on the layout id resolving to a
    // RowFeedBinding.
    return (RowFeedBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_feed);
  }
}
