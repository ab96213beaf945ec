/*
 * Binds the row_lead_sub_story layout, which exposes a single headline text view, to a StoryItem.
 * The concrete subclass from the data-binding library implements setItem and renders the item.
 * This class only stores the item for getItem and provides inflate and bind factories fixed to
 * this layout.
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

public abstract class RowLeadSubStoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewHeadline;

  /**
   * Written only by the subclass's setItem and null until then.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowLeadSubStoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewHeadline = textViewHeadline;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowLeadSubStoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Always inflates row_lead_sub_story. With attachToRoot true, the row is added to root.
    return ViewDataBinding.<RowLeadSubStoryBinding>inflateInternal(inflater, R.layout.row_lead_sub_story, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowLeadSubStoryBinding bind(@NonNull View view) {
    // The cast expects a view from row_lead_sub_story, since the library picks the binding class
    // by layout id.
    return (RowLeadSubStoryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_lead_sub_story);
  }
}
