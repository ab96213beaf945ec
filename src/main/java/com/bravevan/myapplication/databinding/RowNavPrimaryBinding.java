/*
 * Gives typed access to the primary navigation row: one title TextView and two bindable variables,
 * a NavItem and a selected flag. Callers get an instance from inflate or bind, and both go through
 * the data binding runtime with the default component. The concrete subclass implements the
 * abstract setters, which store the value and schedule the view update; the getters here just read
 * the stored fields back.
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

public abstract class RowNavPrimaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewTitle;

  /**
   * Set by the subclass setItem and null until then; getItem returns it unchanged.
   */
  @Bindable
  protected NavItem mItem;

  /**
   * Holds false until setSelected is called.
   */
  @Bindable
  protected boolean mSelected;

  protected RowNavPrimaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textViewTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewTitle = textViewTitle;
  }

  public abstract void setItem(@Nullable NavItem item);

  @Nullable
  public NavItem getItem() {
    return mItem;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return mSelected;
  }

  @NonNull
  public static RowNavPrimaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; when attachToRoot is true the new row is also added to
    // root.
    return ViewDataBinding.<RowNavPrimaryBinding>inflateInternal(inflater, R.layout.row_nav_primary, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowNavPrimaryBinding bind(@NonNull View view) {
    return (RowNavPrimaryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_nav_primary);
  }
}
