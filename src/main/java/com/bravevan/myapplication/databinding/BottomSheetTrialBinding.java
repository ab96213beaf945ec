/*
 * Binds the bottom_sheet_trial layout, a ScrollView offering login, subscribe and dismiss buttons,
 * yearly pricing texts and a nested premium section. bind resolves fifteen children by id in field
 * order. The premium_layout child is not stored as a view but wrapped by
 * PremiumLayoutBinding.bind, and any exception from that call propagates before the later ids are
 * checked. The private constructor is called only when every lookup succeeds; otherwise the first
 * missing id ends the method with a NullPointerException that names it.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

public final class BottomSheetTrialBinding implements ViewBinding {
  /**
   * The top view returned by getRoot; bind casts the given root to ScrollView only when building
   * the instance.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final MaterialButton buttonSubscribe;

  @NonNull
  public final AppCompatImageView closeBtn;

  @NonNull
  public final AppCompatImageView imageViewLogo;

  @NonNull
  public final LinearLayout linearLayoutAnnual;

  @NonNull
  public final MaterialButton noThanksBtn;

  /**
   * Holds a binding object rather than a view: the premium section's views are reached through it.
   * It is built from the child with id premium_layout.
   */
  @NonNull
  public final PremiumLayoutBinding premiumLayout;

  @NonNull
  public final AppCompatTextView textRenewInfo;

  /**
   * Looked up with the id textView11 as it stands; it is a plain TextView, unlike the AppCompat
   * text fields around it.
   */
  @NonNull
  public final TextView textView11;

  @NonNull
  public final AppCompatTextView textViewBestOffer;

  @NonNull
  public final AppCompatTextView textViewBody;

  @NonNull
  public final AppCompatTextView textViewDiscountYearly;

  /**
   * Typed as plain View, so only View methods are available on it without a cast; bind looks it up
   * with no narrower type.
   */
  @NonNull
  public final View textViewDiscountYearlyCrossed;

  @NonNull
  public final AppCompatTextView textViewHeader;

  @NonNull
  public final AppCompatTextView textViewOriginalYearly;

  /**
   * Private, so every instance comes from bind, with all fifteen lookups and the nested bind
   * completed.
   */
  private BottomSheetTrialBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonLogin, @NonNull MaterialButton buttonSubscribe,
      @NonNull AppCompatImageView closeBtn, @NonNull AppCompatImageView imageViewLogo,
      @NonNull LinearLayout linearLayoutAnnual, @NonNull MaterialButton noThanksBtn,
      @NonNull PremiumLayoutBinding premiumLayout, @NonNull AppCompatTextView textRenewInfo,
      @NonNull TextView textView11, @NonNull AppCompatTextView textViewBestOffer,
      @NonNull AppCompatTextView textViewBody, @NonNull AppCompatTextView textViewDiscountYearly,
      @NonNull View textViewDiscountYearlyCrossed, @NonNull AppCompatTextView textViewHeader,
      @NonNull AppCompatTextView textViewOriginalYearly) {
    this.rootView = rootView;
    this.buttonLogin = buttonLogin;
    this.buttonSubscribe = buttonSubscribe;
    this.closeBtn = closeBtn;
    this.imageViewLogo = imageViewLogo;
    this.linearLayoutAnnual = linearLayoutAnnual;
    this.noThanksBtn = noThanksBtn;
    this.premiumLayout = premiumLayout;
    this.textRenewInfo = textRenewInfo;
    this.textView11 = textView11;
    this.textViewBestOffer = textViewBestOffer;
    this.textViewBody = textViewBody;
    this.textViewDiscountYearly = textViewDiscountYearly;
    this.textViewDiscountYearlyCrossed = textViewDiscountYearlyCrossed;
    this.textViewHeader = textViewHeader;
    this.textViewOriginalYearly = textViewOriginalYearly;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetTrialBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetTrialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return this layout's root, not the parent, so bind
    // receives the right view; attaching is done separately.
    View root = inflater.inflate(R.layout.bottom_sheet_trial, parent, false);
    // Requires a non-null parent when attachToParent is true; with null, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetTrialBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Checks run top to bottom. With no_thanks_btn and text_view_header both missing, the error
    // names no_thanks_btn and nothing after it is searched.
    missingId: {
      id = R.id.button_login;
      MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.button_subscribe;
      MaterialButton buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.close_btn;
      AppCompatImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      AppCompatImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      id = R.id.linear_layout_annual;
      LinearLayout linearLayoutAnnual = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAnnual == null) {
        break missingId;
      }

      id = R.id.no_thanks_btn;
      MaterialButton noThanksBtn = ViewBindings.findChildViewById(rootView, id);
      if (noThanksBtn == null) {
        break missingId;
      }

      id = R.id.premium_layout;
      // Held only as a plain View, because it is passed straight to the nested binding below.
      View premiumLayout = ViewBindings.findChildViewById(rootView, id);
      if (premiumLayout == null) {
        break missingId;
      }
      // Runs mid-chain, so a failure inside the nested layout is raised here, before
      // text_renew_info and the later ids are checked. Such a failure does not go through the
      // missingId message below.
      PremiumLayoutBinding binding_premiumLayout = PremiumLayoutBinding.bind(premiumLayout);

      id = R.id.text_renew_info;
      AppCompatTextView textRenewInfo = ViewBindings.findChildViewById(rootView, id);
      if (textRenewInfo == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.text_view_best_offer;
      AppCompatTextView textViewBestOffer = ViewBindings.findChildViewById(rootView, id);
      if (textViewBestOffer == null) {
        break missingId;
      }

      id = R.id.text_view_body;
      AppCompatTextView textViewBody = ViewBindings.findChildViewById(rootView, id);
      if (textViewBody == null) {
        break missingId;
      }

      id = R.id.text_view_discount_yearly;
      AppCompatTextView textViewDiscountYearly = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscountYearly == null) {
        break missingId;
      }

      id = R.id.text_view_discount_yearly_crossed;
      // Looked up as View, so any view type with this id satisfies the binding.
      View textViewDiscountYearlyCrossed = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscountYearlyCrossed == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      AppCompatTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.text_view_original_yearly;
      AppCompatTextView textViewOriginalYearly = ViewBindings.findChildViewById(rootView, id);
      if (textViewOriginalYearly == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw premium_layout view, into the constructor. The
      // ScrollView cast happens here, after all lookups.
      return new BottomSheetTrialBinding((ScrollView) rootView, buttonLogin, buttonSubscribe,
          closeBtn, imageViewLogo, linearLayoutAnnual, noThanksBtn, binding_premiumLayout,
          textRenewInfo, textView11, textViewBestOffer, textViewBody, textViewDiscountYearly,
          textViewDiscountYearlyCrossed, textViewHeader, textViewOriginalYearly);
    }
    // Converts the failing id into its full resource name, such as package:id/button_login, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception carries only the first missing id; fixing it may expose the next missing one
    // on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
