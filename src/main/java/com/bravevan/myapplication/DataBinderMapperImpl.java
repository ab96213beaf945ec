/*
 * Turns inflated row layouts into their typed binding objects and answers the reverse lookups the
 * binding library needs. A resource layout id is first mapped to a small local id, which selects a
 * switch case; that case accepts the root view only if its tag names the same layout, then
 * constructs the matching binding. getLayoutId goes from such a tag back to the resource id, and
 * convertBrIdToString names binding-variable ids. collectDependencies returns a fresh list of
 * fourteen other mappers.
 */
package com.bravevan.myapplication;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bravevan.myapplication.databinding.RowFeedBindingImpl;
import com.bravevan.myapplication.databinding.RowGalleryBindingImpl;
import com.bravevan.myapplication.databinding.RowGalleryItemBindingImpl;
import com.bravevan.myapplication.databinding.RowImageviewItemBindingImpl;
import com.bravevan.myapplication.databinding.RowLatestSubItemBindingImpl;
import com.bravevan.myapplication.databinding.RowLeadSubStoryBindingImpl;
import com.bravevan.myapplication.databinding.RowLeadSubStoryTabletBindingImpl;
import com.bravevan.myapplication.databinding.RowMajorPromoItemBindingImpl;
import com.bravevan.myapplication.databinding.RowNavExpandableBindingImpl;
import com.bravevan.myapplication.databinding.RowNavPrimaryBindingImpl;
import com.bravevan.myapplication.databinding.RowNavSecondaryBindingImpl;
import com.bravevan.myapplication.databinding.RowPromoItemBindingImpl;
import com.bravevan.myapplication.databinding.RowSecondaryItemBindingImpl;
import com.bravevan.myapplication.databinding.RowTitleItemBindingImpl;
import com.bravevan.myapplication.databinding.RowTypeOnlyItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 15 and must stay above 0: the lookup returns 0 for an unknown layout,
   * and getDataBinder only enters its switch when the value is positive.
   */
  private static final int LAYOUT_ROWFEED = 1;

  private static final int LAYOUT_ROWGALLERY = 2;

  private static final int LAYOUT_ROWGALLERYITEM = 3;

  private static final int LAYOUT_ROWIMAGEVIEWITEM = 4;

  private static final int LAYOUT_ROWLATESTSUBITEM = 5;

  private static final int LAYOUT_ROWLEADSUBSTORY = 6;

  private static final int LAYOUT_ROWLEADSUBSTORYTABLET = 7;

  private static final int LAYOUT_ROWMAJORPROMOITEM = 8;

  private static final int LAYOUT_ROWNAVEXPANDABLE = 9;

  private static final int LAYOUT_ROWNAVPRIMARY = 10;

  private static final int LAYOUT_ROWNAVSECONDARY = 11;

  private static final int LAYOUT_ROWPROMOITEM = 12;

  private static final int LAYOUT_ROWSECONDARYITEM = 13;

  private static final int LAYOUT_ROWTITLEITEM = 14;

  private static final int LAYOUT_ROWTYPEONLYITEM = 15;

  /**
   * Adding a layout needs a new constant, an entry here, a switch case and a tag entry in
   * InnerLayoutIdLookup; a layout missing from this map falls through to null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(15);

  static {
    // Keys are resource layout ids and values the local constants above; each resource id appears
    // once, so each maps to exactly one switch case.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_feed, LAYOUT_ROWFEED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_gallery, LAYOUT_ROWGALLERY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_gallery_item, LAYOUT_ROWGALLERYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_imageview_item, LAYOUT_ROWIMAGEVIEWITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_latest_sub_item, LAYOUT_ROWLATESTSUBITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_lead_sub_story, LAYOUT_ROWLEADSUBSTORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_lead_sub_story_tablet, LAYOUT_ROWLEADSUBSTORYTABLET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_major_promo_item, LAYOUT_ROWMAJORPROMOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_nav_expandable, LAYOUT_ROWNAVEXPANDABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_nav_primary, LAYOUT_ROWNAVPRIMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_nav_secondary, LAYOUT_ROWNAVSECONDARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_promo_item, LAYOUT_ROWPROMOITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_secondary_item, LAYOUT_ROWSECONDARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_title_item, LAYOUT_ROWTITLEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.bravevan.myapplication.R.layout.row_type_only_item, LAYOUT_ROWTYPEONLYITEM);
  }

  /**
   * For example, with layoutId R.layout.row_feed the lookup yields 1, the LAYOUT_ROWFEED case
   * checks that the tag equals "layout/row_feed_0" and returns a RowFeedBindingImpl; any other
   * unlisted layoutId gives 0 and the method returns null without touching the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag cannot be checked, so it fails with a
      // RuntimeException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case handles one local id and either returns a new binding or throws; none falls
      // through to the next.
      switch(localizedLayoutId) {
        case  LAYOUT_ROWFEED: {
          // equals is called on the literal, so a tag of another type, such as an Integer, is
          // simply unequal and ends in the IllegalArgumentException below.
          if ("layout/row_feed_0".equals(tag)) {
            return new RowFeedBindingImpl(bindingComponent, view);
          }
          // A known layout with any other tag throws, so a binding is never built on a view whose
          // tag names a different layout; the message includes the tag found.
          throw new IllegalArgumentException("The tag for row_feed is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWGALLERY: {
          if ("layout/row_gallery_0".equals(tag)) {
            return new RowGalleryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_gallery is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWGALLERYITEM: {
          if ("layout/row_gallery_item_0".equals(tag)) {
            return new RowGalleryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_gallery_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWIMAGEVIEWITEM: {
          if ("layout/row_imageview_item_0".equals(tag)) {
            return new RowImageviewItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_imageview_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLATESTSUBITEM: {
          if ("layout/row_latest_sub_item_0".equals(tag)) {
            return new RowLatestSubItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_latest_sub_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLEADSUBSTORY: {
          if ("layout/row_lead_sub_story_0".equals(tag)) {
            return new RowLeadSubStoryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_lead_sub_story is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWLEADSUBSTORYTABLET: {
          if ("layout/row_lead_sub_story_tablet_0".equals(tag)) {
            return new RowLeadSubStoryTabletBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_lead_sub_story_tablet is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWMAJORPROMOITEM: {
          if ("layout/row_major_promo_item_0".equals(tag)) {
            return new RowMajorPromoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_major_promo_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWNAVEXPANDABLE: {
          if ("layout/row_nav_expandable_0".equals(tag)) {
            return new RowNavExpandableBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_nav_expandable is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWNAVPRIMARY: {
          if ("layout/row_nav_primary_0".equals(tag)) {
            return new RowNavPrimaryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_nav_primary is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWNAVSECONDARY: {
          if ("layout/row_nav_secondary_0".equals(tag)) {
            return new RowNavSecondaryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_nav_secondary is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPROMOITEM: {
          if ("layout/row_promo_item_0".equals(tag)) {
            return new RowPromoItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_promo_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWSECONDARYITEM: {
          if ("layout/row_secondary_item_0".equals(tag)) {
            return new RowSecondaryItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_secondary_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTITLEITEM: {
          if ("layout/row_title_item_0".equals(tag)) {
            return new RowTitleItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_title_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWTYPEONLYITEM: {
          if ("layout/row_type_only_item_0".equals(tag)) {
            return new RowTypeOnlyItemBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for row_type_only_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout id is not in the lookup, because every local id from 1 to 15
    // has a case that returns or throws.
    return null;
  }

  /**
   * Serves layouts whose root is several views. It checks only that the first view carries a tag
   * for a known layout and has no case that builds a binding, so it returns null even for those
   * layouts.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup, since views[0] would not exist.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is read; the length test above keeps this index in range.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Inverse of the tag checks in getDataBinder: "layout/row_feed_0" returns R.layout.row_feed,
   * while null or an unlisted tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Looks up a binding-variable id in InnerBrLookup; ids 0 to 8 have names, such as 6 for
   * "selected", and any other id yields null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding the mappers in the fixed order written below, so
   * callers never share one list.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The initial capacity equals the number of add calls, so the list does not need to grow.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(14);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bravevan.DataBinderMapperImpl());
    result.add(new com.bravevan.affiliateinfo.DataBinderMapperImpl());
    result.add(new com.bravevan.auth.DataBinderMapperImpl());
    result.add(new com.bravevan.cache.DataBinderMapperImpl());
    result.add(new com.bravevan.data.DataBinderMapperImpl());
    result.add(new com.bravevan.firebase.DataBinderMapperImpl());
    result.add(new com.bravevan.networkcore.DataBinderMapperImpl());
    result.add(new com.bravevan.parsely.DataBinderMapperImpl());
    result.add(new com.bravevan.payment.DataBinderMapperImpl());
    result.add(new com.bravevan.piano.DataBinderMapperImpl());
    result.add(new com.bravevan.survey.DataBinderMapperImpl());
    result.add(new com.auth0.DataBinderMapperImpl());
    result.add(new com.google.firebase.inappmessaging.DataBinderMapperImpl());
    return result;
  }

  /**
   * Names indexed by binding-variable id; the keys 0 to 8 are contiguous and each name appears
   * once.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(9);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "count");
      sKeys.put(2, "expanded");
      sKeys.put(3, "index");
      sKeys.put(4, "item");
      sKeys.put(5, "items");
      sKeys.put(6, "selected");
      sKeys.put(7, "story");
      sKeys.put(8, "storyItem");
    }
  }

  /**
   * Keys are the exact tag strings tested in getDataBinder, each ending in "_0", so a tag and its
   * layout must be changed together in both places.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(15);

    static {
      sKeys.put("layout/row_feed_0", com.bravevan.myapplication.R.layout.row_feed);
      sKeys.put("layout/row_gallery_0", com.bravevan.myapplication.R.layout.row_gallery);
      sKeys.put("layout/row_gallery_item_0", com.bravevan.myapplication.R.layout.row_gallery_item);
      sKeys.put("layout/row_imageview_item_0", com.bravevan.myapplication.R.layout.row_imageview_item);
      sKeys.put("layout/row_latest_sub_item_0", com.bravevan.myapplication.R.layout.row_latest_sub_item);
      sKeys.put("layout/row_lead_sub_story_0", com.bravevan.myapplication.R.layout.row_lead_sub_story);
      sKeys.put("layout/row_lead_sub_story_tablet_0", com.bravevan.myapplication.R.layout.row_lead_sub_story_tablet);
      sKeys.put("layout/row_major_promo_item_0", com.bravevan.myapplication.R.layout.row_major_promo_item);
      sKeys.put("layout/row_nav_expandable_0", com.bravevan.myapplication.R.layout.row_nav_expandable);
      sKeys.put("layout/row_nav_primary_0", com.bravevan.myapplication.R.layout.row_nav_primary);
      sKeys.put("layout/row_nav_secondary_0", com.bravevan.myapplication.R.layout.row_nav_secondary);
      sKeys.put("layout/row_promo_item_0", com.bravevan.myapplication.R.layout.row_promo_item);
      sKeys.put("layout/row_secondary_item_0", com.bravevan.myapplication.R.layout.row_secondary_item);
      sKeys.put("layout/row_title_item_0", com.bravevan.myapplication.R.layout.row_title_item);
      sKeys.put("layout/row_type_only_item_0", com.bravevan.myapplication.R.layout.row_type_only_item);
    }
  }
}
