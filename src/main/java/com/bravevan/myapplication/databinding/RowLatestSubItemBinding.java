/*
 * Binds the row_latest_sub_item layout to a StoryItem. It exposes the headline and date text views
 * and keeps the item that a subclass renders. inflate and bind get the concrete binding through
 * the data-binding library's default component. setItem is left to that subclass, and getItem
 * returns the last stored item, which may be null.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.R;

public abstract class RowLatestSubItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewHeadline;

  @NonNull
  public final TextView textViewDate;

  /**
   * Written only by the subclass's setItem and shared with it through this protected field.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowLatestSubItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewHeadline, TextView textViewDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewHeadline = textViewHeadline;
    this.textViewDate = textViewDate;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowLatestSubItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id is fixed here. With attachToRoot true, the inflated row is added to root.
    return ViewDataBinding.<RowLatestSubItemBinding>inflateInternal(inflater, R.layout.row_latest_sub_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowLatestSubItemBinding bind(@NonNull View view) {
    // The cast expects a view inflated from row_latest_sub_item, because the library selects the
    // binding class by that layout id.
    return (RowLatestSubItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_latest_sub_item);
  }
}
