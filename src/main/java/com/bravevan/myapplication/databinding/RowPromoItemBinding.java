/*
 * Gives typed access to the promo row: an image, a headline TextView and a nested binding for the
 * premium sub-layout, plus one bindable StoryItem. Instances come from inflate or bind through the
 * data binding runtime with the default component. The subclass implements setItem, which stores
 * the story and schedules the view update; getItem reads the stored field.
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

public abstract class RowPromoItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  /**
   * This is a binding object rather than a plain view, so the premium layout's own children are
   * reached through it.
   */
  @NonNull
  public final PremiumLayoutBinding premiumLayout;

  @NonNull
  public final TextView textViewHeadline;

  /**
   * Null until setItem in the subclass assigns a story.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowPromoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, PremiumLayoutBinding premiumLayout, TextView textViewHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.premiumLayout = premiumLayout;
    this.textViewHeadline = textViewHeadline;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowPromoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_promo_item with the default component and adds it to root only when
    // attachToRoot is true.
    return ViewDataBinding.<RowPromoItemBinding>inflateInternal(inflater, R.layout.row_promo_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowPromoItemBinding bind(@NonNull View view) {
    return (RowPromoItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_promo_item);
  }
}
