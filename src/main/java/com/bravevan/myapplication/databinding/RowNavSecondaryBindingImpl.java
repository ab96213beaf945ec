/*
 * Binds a NavItem and a selected flag onto the secondary navigation row. setItem and setSelected
 * each store their value, set a bit in the shared mDirtyFlags under the instance lock, notify
 * listeners and schedule a rebind. executeBindings snapshots and clears the bits, then writes the
 * item's title into textViewTitle and the selected state onto the root layout. The constructor's
 * invalidateAll call makes the first rebind apply both variables.
 */
package com.bravevan.myapplication.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.bravevan.data.restructure.ui.nav.NavItem;
import com.bravevan.myapplication.BR;
import com.bravevan.myapplication.R;

public class RowNavSecondaryBindingImpl extends RowNavSecondaryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 1 holds the title view and slot 0 the root, giving the 2 slots requested from
    // mapBindings.
    sViewsWithIds.put(R.id.text_view_title, 1);
  }
  // views
  @NonNull
  private final ViewGroup mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public RowNavSecondaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  private RowNavSecondaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (TextView) bindings[1]);
    this.mboundView0 = (ViewGroup) bindings[0];
    // The root's tag is cleared so that setRootTag can attach this binding to it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // A full refresh uses bit 0x4, which falls inside both the 0x5 and 0x6 masks, so replacing
      // the other bits loses nothing.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((NavItem) variable);
    }
    else if (BR.selected == variableId) {
      // Passing null here throws NullPointerException when unboxed; a wrong type for either id
      // throws ClassCastException.
      setSelected(((Boolean) variable).booleanValue());
    }
    else {
      // Unknown ids are not an error; the false result reports that nothing was set.
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable NavItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  public void setSelected(boolean Selected) {
    this.mSelected = Selected;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.selected);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copy and reset happen together under the lock, so a later setter always leaves a nonzero
      // flag for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    NavItem item = mItem;
    boolean selected = mSelected;

    // Example: after setSelected alone the flags are 0x2. 0x2 & 0x5 = 0 skips the title, and 0x2 &
    // 0x6 = 2 updates the selection. A null item clears the title.
    if ((dirtyFlags & 0x5L) != 0) {
      TextViewBindingAdapter.setText(this.textViewTitle, item != null ? item.getTitle() : null);
    }

    if ((dirtyFlags & 0x6L) != 0) {
      // The selected state is applied to the row's root ViewGroup.
      this.mboundView0.setSelected(selected);
    }
  }
  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): selected
      flag 2 (0x4L): null
  flag mapping end*/
  //end
}
