/*
 * Binds a StoryItem onto the promo row. setItem stores the story, sets bit 0x1 under the instance
 * lock, notifies listeners and schedules a rebind. executeBindings then takes and clears the bits
 * and passes only the item's image URL to the imageUrl adapter for imageView. The headline and the
 * premium layout are not written by these bindings. The constructor's invalidateAll makes the
 * first rebind run even before an item is set.
 */
package com.bravevan.myapplication.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.BR;
import com.bravevan.myapplication.R;
import com.bravevan.myapplication.utils.ExtentionAdaptersKt;

public class RowPromoItemBindingImpl extends RowPromoItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.image_view, 1);
    sViewsWithIds.put(R.id.premium_layout, 2);
    // Slots 1 to 3 hold the image, premium and headline views and slot 0 the root, which makes the
    // 4 slots requested from mapBindings.
    sViewsWithIds.put(R.id.text_view_headline, 3);
  }
  // views
  @NonNull
  private final ViewGroup mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public RowPromoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RowPromoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (ImageView) bindings[1], PremiumLayoutBinding.bind((View) bindings[2]), (TextView) bindings[3]);
    this.mboundView0 = (ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only two bits exist here: 0x1 for item and 0x2 for a full refresh.
      mDirtyFlags = 0x2L;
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
      setItem((StoryItem) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setItem(@Nullable StoryItem Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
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
      dirtyFlags = mDirtyFlags;
      // Snapshot and reset under one lock, so an item set during the update schedules a fresh pass
      // instead of being dropped.
      mDirtyFlags = 0;
    }
    StoryItem item = mItem;

    // 0x3 covers item (0x1) and full refresh (0x2), so either case reloads the image. With no
    // item, null is passed as the URL.
    if ((dirtyFlags & 0x3L) != 0) {
      ExtentionAdaptersKt.imageUrl(this.imageView, item != null ? item.getImageUrl() : null);
    }
  }
  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): null
  flag mapping end*/
  //end
}
