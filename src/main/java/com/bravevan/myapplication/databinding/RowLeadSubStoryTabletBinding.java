/*
 * Binds the row_lead_sub_story_tablet layout to a StoryItem through a single text view field. The
 * library's concrete subclass implements setItem and fills that view. This class stores the item
 * for getItem and offers inflate and bind factories fixed to this layout.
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

public abstract class RowLeadSubStoryTabletBinding extends ViewDataBinding {
  /**
   * Despite the name, the implementing subclass fills this view with the item's headline.
   */
  @NonNull
  public final TextView textViewDescription;

  /**
   * Set only through the subclass's setItem and null until then.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowLeadSubStoryTabletBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewDescription = textViewDescription;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowLeadSubStoryTabletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id is fixed. With attachToRoot true, the inflated view is added to root.
    return ViewDataBinding.<RowLeadSubStoryTabletBinding>inflateInternal(inflater, R.layout.row_lead_sub_story_tablet, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowLeadSubStoryTabletBinding bind(@NonNull View view) {
    // The cast relies on the view being inflated from row_lead_sub_story_tablet.
    return (RowLeadSubStoryTabletBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_lead_sub_story_tablet);
  }
}
