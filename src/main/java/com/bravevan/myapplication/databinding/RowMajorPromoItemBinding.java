/*
 * Binds the row_major_promo_item layout to a StoryItem and exposes its image view and headline
 * text view. The data-binding library supplies the concrete subclass that implements setItem and
 * renders the item. This class stores the item for getItem and provides inflate and bind factories
 * fixed to this layout.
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

public abstract class RowMajorPromoItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textViewHeadline;

  /**
   * Written only by the subclass's setItem and null until then.
   */
  @Bindable
  protected StoryItem mItem;

  protected RowMajorPromoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView textViewHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textViewHeadline = textViewHeadline;
  }

  public abstract void setItem(@Nullable StoryItem item);

  @Nullable
  public StoryItem getItem() {
    return mItem;
  }

  @NonNull
  public static RowMajorPromoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id is fixed. With attachToRoot true, the promo row is added to root.
    return ViewDataBinding.<RowMajorPromoItemBinding>inflateInternal(inflater, R.layout.row_major_promo_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowMajorPromoItemBinding bind(@NonNull View view) {
    // The cast expects a view inflated from row_major_promo_item, since the library picks the
    // binding class by layout id.
    return (RowMajorPromoItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_major_promo_item);
  }
}
