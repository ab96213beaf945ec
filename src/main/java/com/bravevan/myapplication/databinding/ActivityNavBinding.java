/*
 * Binds the activity_nav layout, whose top view is a DrawerLayout, to typed fields so callers can
 * reach its toolbar, app bars, navigation drawer, list and ad container without repeated id
 * lookups. Either inflate overload builds the view tree and passes it to bind. bind resolves each
 * required child by id in a fixed order and only then calls the private constructor. If any child
 * is absent, bind stops at the first missing id and throws with that id's resource name, so no
 * partly filled binding is ever returned.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

public final class ActivityNavBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts whatever view it is given, so a root
   * that is not a DrawerLayout fails with ClassCastException.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout affiliateIcon;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final AppBarLayout bottomAppBar;

  @NonNull
  public final FrameLayout frameLayoutAd;

  @NonNull
  public final AppCompatImageView imageViewLogo;

  @NonNull
  public final AppCompatImageView imageViewNavigation;

  @NonNull
  public final AppCompatImageView imageViewSearch;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RecyclerView recyclerViewNav;

  /**
   * Same object as rootView. bind fills it by casting the root instead of searching for a child,
   * so it can never be null once bind succeeds.
   */
  @NonNull
  public final DrawerLayout root;

  @NonNull
  public final AppCompatTextView textViewPageTitle;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private so that only bind can create an instance, which ensures every field was found before
   * construction.
   */
  private ActivityNavBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout affiliateIcon, @NonNull AppBarLayout appBarLayout,
      @NonNull AppBarLayout bottomAppBar, @NonNull FrameLayout frameLayoutAd,
      @NonNull AppCompatImageView imageViewLogo, @NonNull AppCompatImageView imageViewNavigation,
      @NonNull AppCompatImageView imageViewSearch, @NonNull NavigationView navigationView,
      @NonNull RecyclerView recyclerViewNav, @NonNull DrawerLayout root,
      @NonNull AppCompatTextView textViewPageTitle, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.affiliateIcon = affiliateIcon;
    this.appBarLayout = appBarLayout;
    this.bottomAppBar = bottomAppBar;
    this.frameLayoutAd = frameLayoutAd;
    this.imageViewLogo = imageViewLogo;
    this.imageViewNavigation = imageViewNavigation;
    this.imageViewSearch = imageViewSearch;
    this.navigationView = navigationView;
    this.recyclerViewNav = recyclerViewNav;
    this.root = root;
    this.textViewPageTitle = textViewPageTitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's LayoutParams are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own root rather than parent, which
    // is what bind needs. A given parent only supplies layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_nav, parent, false);
    // attachToParent true needs a non-null parent; otherwise addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order, and only the first missing id reaches the throw. For example, if
    // both image_view_search and toolbar are absent, the error names image_view_search.
    missingId: {
      id = R.id.affiliate_icon;
      FrameLayout affiliateIcon = ViewBindings.findChildViewById(rootView, id);
      if (affiliateIcon == null) {
        break missingId;
      }

      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.bottom_app_bar;
      AppBarLayout bottomAppBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomAppBar == null) {
        break missingId;
      }

      id = R.id.frame_layout_ad;
      FrameLayout frameLayoutAd = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutAd == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      AppCompatImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.image_view_navigation;
      AppCompatImageView imageViewNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNavigation == null) {
        break missingId;
      }

      id = R.id.image_view_search;
      AppCompatImageView imageViewSearch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSearch == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.recycler_view_nav;
      RecyclerView recyclerViewNav = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewNav == null) {
        break missingId;
      }

      // The root itself, not a descendant, so it is cast rather than searched for; this step
      // cannot break to missingId.
      DrawerLayout root = (DrawerLayout) rootView;

      id = com.syranex.umassminutemen.android.R.id.text_view_page_title;
      AppCompatTextView textViewPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewPageTitle == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned views. rootView is cast again for the
      // private field, so rootView and root hold the same reference.
      return new ActivityNavBinding((DrawerLayout) rootView, affiliateIcon, appBarLayout,
          bottomAppBar, frameLayoutAd, imageViewLogo, imageViewNavigation, imageViewSearch,
          navigationView, recyclerViewNav, root, textViewPageTitle, toolbar);
    }
    // getResourceName gives the full package:type/entry name of the failing id. It can itself
    // throw Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException whose message is "Missing required view with ID: "
    // followed by a name such as package:id/toolbar.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
