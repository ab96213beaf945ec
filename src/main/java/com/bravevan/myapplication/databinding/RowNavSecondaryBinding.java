/*
 * Gives typed access to the secondary navigation row: its title TextView plus a bindable NavItem
 * and selected flag. Instances are made by inflate or bind through the data binding runtime with
 * the default component. The subclass supplies setItem and setSelected, which record the value and
 * schedule the update; the getters only return the stored fields.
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

public abstract class RowNavSecondaryBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewTitle;

  /**
   * Stays null until the subclass setItem assigns it.
   */
  @Bindable
  protected NavItem mItem;

  /**
   * Defaults to false until setSelected runs.
   */
  @Bindable
  protected boolean mSelected;

  protected RowNavSecondaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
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
  public static RowNavSecondaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates row_nav_secondary; with attachToRoot true the result is also added to root.
    return ViewDataBinding.<RowNavSecondaryBinding>inflateInternal(inflater, R.layout.row_nav_secondary, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static RowNavSecondaryBinding bind(@NonNull View view) {
    return (RowNavSecondaryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.row_nav_secondary);
  }
}
