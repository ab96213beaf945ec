/*
 * Binds the row_nav_expandable layout to a NavItem and two booleans, expanded and selected. It
 * exposes the title and expand text views. The concrete subclass from the data-binding library
 * implements the three setters and renders them. This class stores the values for the getters,
 * which return false for either flag until it is set. The inflate and bind factories are fixed to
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
import com.bravevan.data.restructure.ui.nav.NavItem;
import com.bravevan.myapplication.R;

public abstract class RowNavExpandableBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewExpand;

  /**
   * Set only through the subclass's setItem and null until then.
   */
  @Bindable
  protected NavItem mItem;

  /**
   * Defaults to false. The implementing subclass turns it into the expand view's label.
   */
  @Bindable
  protected boolean mExpanded;

  /**
   * Defaults to false. The implementing subclass applies it to the row root's selected state.
   */
  @Bindable
  protected boolean mSelected;

  protected RowNavExpandableBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewTitle, TextView textViewExpand) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewTitle = textViewTitle;
    this.textViewExpand = textViewExpand;
  }

  public abstract void setItem(@Nullable NavItem item);

  @Nullable
  public NavItem getItem() {
    return mItem;
  }

  public abstract void setExpanded(boolean expanded);

  public boolean getExpanded() {
    return mExpanded;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static RowNavExpandableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The layout id is fixed. With attachToRoot true, the row is added to root.
    return ViewDataBinding.<RowNavExpandableBinding>inflateInternal(inflater, R.layout.row_nav_expandable, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowNavExpandableBinding bind(@NonNull View view) {
    // The cast expects a view inflated from row_nav_expandable.
    return (RowNavExpandableBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_nav_expandable);
  }
}
