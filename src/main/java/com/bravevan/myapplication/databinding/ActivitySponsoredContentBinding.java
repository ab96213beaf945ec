/*
 * Binds the activity_sponsored_content layout, rooted at a LinearLayout, and exposes the article
 * title, author name and image, sponsored tag, share icon, a scroll container and a WebView as
 * typed fields. Inflation hands the tree to bind, which looks up each child by id and stops at the
 * first one missing, throwing with its resource name. The private constructor runs only after all
 * lookups succeed.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

public final class ActivitySponsoredContentBinding implements ViewBinding {
  /**
   * The top view returned by getRoot; landingPageContainer holds this same reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView articleAuthor;

  @NonNull
  public final ImageView articleAuthorImage;

  @NonNull
  public final TextView articleBy;

  @NonNull
  public final ScrollView landingBoapContainer;

  /**
   * Not a child lookup: bind sets it by casting the root, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout landingPageContainer;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final TextView sponsoredTag;

  @NonNull
  public final TextView titleLabel;

  @NonNull
  public final WebView webView;

  /**
   * Private, so instances exist only through bind, with every view already found.
   */
  private ActivitySponsoredContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView articleAuthor, @NonNull ImageView articleAuthorImage,
      @NonNull TextView articleBy, @NonNull ScrollView landingBoapContainer,
      @NonNull LinearLayout landingPageContainer, @NonNull ImageView shareIcon,
      @NonNull TextView sponsoredTag, @NonNull TextView titleLabel, @NonNull WebView webView) {
    this.rootView = rootView;
    this.articleAuthor = articleAuthor;
    this.articleAuthorImage = articleAuthorImage;
    this.articleBy = articleBy;
    this.landingBoapContainer = landingBoapContainer;
    this.landingPageContainer = landingPageContainer;
    this.shareIcon = shareIcon;
    this.sponsoredTag = sponsoredTag;
    this.titleLabel = titleLabel;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySponsoredContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's LayoutParams are not generated from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySponsoredContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns this layout's own root for bind;
    // attaching, when requested, is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_sponsored_content, parent, false);
    // attachToParent true requires a non-null parent; otherwise addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySponsoredContentBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Ids are checked in this order, so with both share_icon and title_label missing the message
    // names share_icon.
    missingId: {
      id = R.id.article_author;
      TextView articleAuthor = ViewBindings.findChildViewById(rootView, id);
      if (articleAuthor == null) {
        break missingId;
      }

      id = R.id.article_author_image;
      ImageView articleAuthorImage = ViewBindings.findChildViewById(rootView, id);
      if (articleAuthorImage == null) {
        break missingId;
      }

      id = R.id.article_by;
      TextView articleBy = ViewBindings.findChildViewById(rootView, id);
      if (articleBy == null) {
        break missingId;
      }

      id = R.id.landing_boap_container;
      ScrollView landingBoapContainer = ViewBindings.findChildViewById(rootView, id);
      if (landingBoapContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, before
      // share_icon and the later ids are checked.
      LinearLayout landingPageContainer = (LinearLayout) rootView;

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.sponsored_tag;
      TextView sponsoredTag = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredTag == null) {
        break missingId;
      }

      id = R.id.title_label;
      TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The web_view id constant comes from an R class outside this package, but it is searched
      // under rootView like the others.
      id = com.auth0.R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only after all eight lookups found a view.
      return new ActivitySponsoredContentBinding((LinearLayout) rootView, articleAuthor,
          articleAuthorImage, articleBy, landingBoapContainer, landingPageContainer, shareIcon,
          sponsoredTag, titleLabel, webView);
    }
    // Turns the failing id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
