/*
 * Declares the data binding for the row_title_item layout: two text views plus a bindable
 * StoryItem that RowTitleItemBindingImpl writes into them. Callers get an instance in one of two
 * ways. inflate creates the views from the layout, and bind wraps views that are already inflated.
 * Both use the default data binding component. The caller then sets the item, and the binding
 * schedules its own view update.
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

public abstract class RowTitleItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewAuthor;

  /**
   * Read back by getItem. Only setItem in RowTitleItemBindingImpl assigns it, and null is accepted
   * there.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewTitle, TextView textViewAuthor) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewTitle = textViewTitle;
    this.textViewAuthor = textViewAuthor;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowTitleItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // root supplies the layout parameters. The inflated view is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<RowTitleItemBinding>inflateInternal(inflater, R.layout.row_title_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowTitleItemBinding bind(@NonNull View view) {
    // The cast relies on view having been inflated from row_title_item. The layout id passed here
    // selects the binding type.
    return (RowTitleItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_title_item);
  }
}
