/*
 * Gives typed access to the secondary story row: two LinearLayouts, an image, a nested premium
 * binding and four TextViews, plus one bindable StoryItem. Instances are made by inflate or bind
 * through the data binding runtime with the default component. The subclass implements setItem,
 * which stores the story and schedules a rebind; getItem reads the field back.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.R;

public abstract class RowSecondaryItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainLayout;

  @NonNull
  public final ImageView imageView;

  /**
   * A nested binding for the included premium layout, through which that layout's views are
   * reached.
   */
  @NonNull
  public final PremiumLayoutBinding premiumLayout;

  /**
   * Exposed for callers to fill; the item binding in the subclass writes only the headline,
   * summary and image.
   */
  @NonNull
  public final TextView textViewLabel;

  @NonNull
  public final TextView textViewHeadline;

  @NonNull
  public final TextView textViewSummary;

  @NonNull
  public final TextView textViewAuthor;

  /**
   * Held by id like mainLayout, and also left to callers, because the subclass bindings never
   * write to it.
   */
  @NonNull
  public final LinearLayout listItem;

  /**
   * Null until the subclass setItem stores a story.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowSecondaryItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout mainLayout, ImageView imageView, PremiumLayoutBinding premiumLayout, TextView textViewLabel, TextView textViewHeadline, TextView textViewSummary, TextView textViewAuthor, LinearLayout listItem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainLayout = mainLayout;
    this.imageView = imageView;
    this.premiumLayout = premiumLayout;
    this.textViewLabel = textViewLabel;
    this.textViewHeadline = textViewHeadline;
    this.textViewSummary = textViewSummary;
    this.textViewAuthor = textViewAuthor;
    this.listItem = listItem;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowSecondaryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_secondary_item with the default component and attaches it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<RowSecondaryItemBinding>inflateInternal(inflater, R.layout.row_secondary_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowSecondaryItemBinding bind(@NonNull View view) {
    return (RowSecondaryItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_secondary_item);
  }
}
