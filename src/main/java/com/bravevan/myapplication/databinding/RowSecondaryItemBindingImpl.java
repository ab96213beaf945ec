/*
 * Binds a StoryItem onto the secondary story row. setItem stores the story, sets bit 0x1 under the
 * instance lock, notifies listeners and schedules a rebind. executeBindings then takes and clears
 * the bits and writes the headline, subtitle and image URL from the item. The label, author and
 * both LinearLayouts are exposed as views but left to callers. The constructor's invalidateAll
 * makes the first rebind apply even with no item set.
 */
package com.bravevan.myapplication.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.BR;
import com.bravevan.myapplication.R;
import com.bravevan.myapplication.utils.ExtentionAdaptersKt;

public class RowSecondaryItemBindingImpl extends RowSecondaryItemBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 8 hold the eight views with ids and slot 0 the root, which is why mapBindings is
    // asked for 9 slots.
    sViewsWithIds.put(R.id.main_layout, 1);
    sViewsWithIds.put(R.id.image_view, 2);
    sViewsWithIds.put(R.id.premium_layout, 3);
    sViewsWithIds.put(R.id.text_view_label, 4);
    sViewsWithIds.put(R.id.text_view_headline, 5);
    sViewsWithIds.put(R.id.text_view_summary, 6);
    sViewsWithIds.put(R.id.text_view_author, 7);
    sViewsWithIds.put(R.id.list_item, 8);
  }
  // views
  @NonNull
  private final ViewGroup mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public RowSecondaryItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private RowSecondaryItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (LinearLayout) bindings[1], (ImageView) bindings[2], PremiumLayoutBinding.bind((View) bindings[3]), (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[7], (LinearLayout) bindings[8]);
    this.mboundView0 = (ViewGroup) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the full-refresh bit and 0x1 the item bit; a full refresh replaces whatever was
      // pending.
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
      // Reading and zeroing the flags together lets a setItem during the update leave a new bit
      // for the next pass.
      mDirtyFlags = 0;
    }
    StoryItem item = mItem;

    // 0x3 matches item or full refresh. After setItem the flags are 0x1, and 0x1 & 0x3 = 1, so all
    // three views are rewritten together.
    if ((dirtyFlags & 0x3L) != 0) {
      // With a null item, the headline and summary are set to null and the image adapter receives
      // a null URL.
      TextViewBindingAdapter.setText(this.textViewHeadline, item != null ? item.getHeadline() : null);
      TextViewBindingAdapter.setText(this.textViewSummary, item != null ? item.getSubtitle() : null);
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
