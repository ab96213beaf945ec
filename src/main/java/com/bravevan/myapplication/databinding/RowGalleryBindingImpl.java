/*
 * Concrete row_gallery binding that shows a StoryItem's subtitle and image plus an "index of
 * count" counter. Each setter sets its own dirty bit and requests a rebind. executeBindings takes
 * and clears the bits under the lock, then writes the caption and image only for item or
 * invalidate bits, and the counter only for count, index or invalidate bits. The constructor ends
 * with invalidateAll so the first pass fills every view.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.bravevan.data.restructure.ui.stories.StoryItem;
import com.bravevan.myapplication.BR;
import com.bravevan.myapplication.R;
import com.bravevan.myapplication.utils.ExtentionAdaptersKt;

public class RowGalleryBindingImpl extends RowGalleryBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot 0 of the bindings array is the root; slots 1 to 3 are the image, counter and caption
    // read in the private constructor.
    sViewsWithIds.put(R.id.image_view, 1);
    sViewsWithIds.put(R.id.text_view_counter, 2);
    sViewsWithIds.put(R.id.text_view_caption, 3);
  }
  // views
  @NonNull
  private final ViewGroup mboundView0;
  // variables
  // values
  // listeners
  // Inverse Binding Event Handlers

  public RowGalleryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 4 is the root plus the three id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RowGalleryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3]);
    this.mboundView0 = (ViewGroup) bindings[0];
    // Clears the root's own tag before setRootTag attaches this binding to it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // listeners
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 is the invalidate bit. Both masks in executeBindings, 0x9 and 0xe, include it, so a
      // full invalidate rewrites every view.
      mDirtyFlags = 0x8L;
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
    // Dispatches on the variable id; unknown ids return false. count and index are unboxed, so a
    // null value throws NullPointerException and a non-Integer value throws ClassCastException.
    if (BR.storyItem == variableId) {
      setStoryItem((StoryItem) variable);
    }
    else if (BR.count == variableId) {
      setCount(((Integer) variable).intValue());
    }
    else if (BR.index == variableId) {
      setIndex(((Integer) variable).intValue());
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setStoryItem(@Nullable StoryItem StoryItem) {
    this.mStoryItem = StoryItem;
    synchronized(this) {
      // Bit 0x1 marks the story item as changed, which triggers a caption and image update on the
      // next pass.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.storyItem);
    super.requestRebind();
  }

  public void setCount(int Count) {
    this.mCount = Count;
    synchronized(this) {
      // Bit 0x2 marks the count as changed, which only affects the counter text.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.count);
    super.requestRebind();
  }

  public void setIndex(int Index) {
    this.mIndex = Index;
    synchronized(this) {
      // Bit 0x4 marks the index as changed, which only affects the counter text.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.index);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked, so field changes are never handled here.
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing in one locked step keeps bits set during the write pass for the next
      // pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    StoryItem storyItem = mStoryItem;
    int count = mCount;
    int index = mIndex;

    // 0x9 is the story item bit 0x1 plus the invalidate bit 0x8. A change to only count or index,
    // such as flags 0x4, leaves the caption and image untouched. A null item clears the caption
    // and passes a null URL.
    if ((dirtyFlags & 0x9L) != 0) {
      TextViewBindingAdapter.setText(this.textViewCaption, storyItem != null ? storyItem.getSubtitle() : null);
      ExtentionAdaptersKt.imageUrl(this.imageView, storyItem != null ? storyItem.getImageUrl() : null);
    }

    // 0xe covers count 0x2, index 0x4 and invalidate 0x8. With index 2 and count 5 the text
    // becomes "2 of 5". The values are used as given, so before any setter runs it reads "0 of 0".
    // A story item change alone does not rewrite the counter.
    if ((dirtyFlags & 0xeL) != 0) {
      TextViewBindingAdapter.setText(this.textViewCounter, index + " of " + count);
    }
  }
  // Listener Stub Implementations
  // callback impls
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): storyItem
      flag 1 (0x2L): count
      flag 2 (0x4L): index
      flag 3 (0x8L): null
  flag mapping end*/
  //end
}
