/*
 * Binds the sponsored video article layout. It covers author, date, title and description texts,
 * indicator and control images, a progress bar, and a TextureView inside frame, card and relative
 * layout containers. inflate creates the layout detached, adds it to the parent only when asked,
 * and passes its root to bind, which resolves each child and then builds the object. The root must
 * be a LinearLayout, and it is exposed through both getRoot and the articleLayout field. A missing
 * child raises a NullPointerException that names its resource id.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;

public final class NativoVideoLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView adchoicesIndicator;

  @NonNull
  public final TextView articleAuthor;

  @NonNull
  public final ImageView articleAuthorImage;

  @NonNull
  public final TextView articleDate;

  @NonNull
  public final TextView articleDescription;

  /**
   * Holds the same LinearLayout object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout articleLayout;

  @NonNull
  public final TextView articleTitle;

  @NonNull
  public final ImageView muteIndicator;

  @NonNull
  public final ImageView play;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ImageView restart;

  @NonNull
  public final TextView sponsoredTag;

  @NonNull
  public final TextureView video;

  /**
   * Bound as a CardView; this field's type is fixed by its declaration, not by its name.
   */
  @NonNull
  public final CardView videoConstraintLayout;

  @NonNull
  public final RelativeLayout videoContainer;

  @NonNull
  public final FrameLayout videoFrame;

  @NonNull
  public final ProgressBar videoProgressBar;

  /**
   * Private: only bind calls it, after every lookup has succeeded.
   */
  private NativoVideoLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView adchoicesIndicator, @NonNull TextView articleAuthor,
      @NonNull ImageView articleAuthorImage, @NonNull TextView articleDate,
      @NonNull TextView articleDescription, @NonNull LinearLayout articleLayout,
      @NonNull TextView articleTitle, @NonNull ImageView muteIndicator, @NonNull ImageView play,
      @NonNull ImageView previewImage, @NonNull ImageView restart, @NonNull TextView sponsoredTag,
      @NonNull TextureView video, @NonNull CardView videoConstraintLayout,
      @NonNull RelativeLayout videoContainer, @NonNull FrameLayout videoFrame,
      @NonNull ProgressBar videoProgressBar) {
    this.rootView = rootView;
    this.adchoicesIndicator = adchoicesIndicator;
    this.articleAuthor = articleAuthor;
    this.articleAuthorImage = articleAuthorImage;
    this.articleDate = articleDate;
    this.articleDescription = articleDescription;
    this.articleLayout = articleLayout;
    this.articleTitle = articleTitle;
    this.muteIndicator = muteIndicator;
    this.play = play;
    this.previewImage = previewImage;
    this.restart = restart;
    this.sponsoredTag = sponsoredTag;
    this.video = video;
    this.videoConstraintLayout = videoConstraintLayout;
    this.videoContainer = videoContainer;
    this.videoFrame = videoFrame;
    this.videoProgressBar = videoProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativoVideoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NativoVideoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's LinearLayout root itself, which
    // bind needs. Attaching happens through addView below.
    View root = inflater.inflate(R.layout.nativo_video_layout, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativoVideoLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each break leaves id set to the child that was not found and jumps past the return to the
    // error path.
    missingId: {
      id = R.id.adchoices_indicator;
      ImageView adchoicesIndicator = ViewBindings.findChildViewById(rootView, id);
      if (adchoicesIndicator == null) {
        break missingId;
      }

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

      id = R.id.article_date;
      TextView articleDate = ViewBindings.findChildViewById(rootView, id);
      if (articleDate == null) {
        break missingId;
      }

      id = R.id.article_description;
      TextView articleDescription = ViewBindings.findChildViewById(rootView, id);
      if (articleDescription == null) {
        break missingId;
      }

      // articleLayout is the root itself, taken by cast rather than by lookup, so it can never be
      // the missing view. A root that is not a LinearLayout throws ClassCastException here, before
      // the remaining children are checked.
      LinearLayout articleLayout = (LinearLayout) rootView;

      id = R.id.article_title;
      TextView articleTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleTitle == null) {
        break missingId;
      }

      id = R.id.mute_indicator;
      ImageView muteIndicator = ViewBindings.findChildViewById(rootView, id);
      if (muteIndicator == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.preview_image;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.restart;
      ImageView restart = ViewBindings.findChildViewById(rootView, id);
      if (restart == null) {
        break missingId;
      }

      id = R.id.sponsored_tag;
      TextView sponsoredTag = ViewBindings.findChildViewById(rootView, id);
      if (sponsoredTag == null) {
        break missingId;
      }

      // Example: if video and video_frame are both absent, the exception names video, since its
      // check comes first.
      id = R.id.video;
      TextureView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_constraint_layout;
      CardView videoConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (videoConstraintLayout == null) {
        break missingId;
      }

      id = R.id.video_container;
      RelativeLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      id = R.id.video_frame;
      FrameLayout videoFrame = ViewBindings.findChildViewById(rootView, id);
      if (videoFrame == null) {
        break missingId;
      }

      id = R.id.video_progress_bar;
      ProgressBar videoProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (videoProgressBar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout again for rootView; it was already cast for
      // articleLayout, so both fields hold the same object.
      return new NativoVideoLayoutBinding((LinearLayout) rootView, adchoicesIndicator, articleAuthor,
          articleAuthorImage, articleDate, articleDescription, articleLayout, articleTitle,
          muteIndicator, play, previewImage, restart, sponsoredTag, video, videoConstraintLayout,
          videoContainer, videoFrame, videoProgressBar);
    }
    // getResourceName turns the stored numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
