/*
 * Gives the subscription screen typed access to its twenty-one child views under a ScrollView
 * root. These range from five MaterialButtons to the original and discounted price texts for the
 * monthly and annual options. The static inflate methods create the layout and pass its root to
 * bind, and bind can also be called on a root that was inflated elsewhere. bind resolves every
 * child before it constructs the object, so the final fields stay non-null for the object's whole
 * life. The first child that cannot be found stops construction with a NullPointerException.
 */
package com.bravevan.myapplication.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bravevan.myapplication.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentSubscribeBinding implements ViewBinding {
  /**
   * Private, and handed out by getRoot with its concrete ScrollView type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonLater;

  @NonNull
  public final MaterialButton buttonPrivacyPolicy;

  @NonNull
  public final MaterialButton buttonRestore;

  @NonNull
  public final MaterialButton buttonSubscribe;

  @NonNull
  public final MaterialButton buttonUserAgreement;

  /**
   * Typed as AppCompatImageView, so any click handling is set on the image view itself.
   */
  @NonNull
  public final AppCompatImageView expandActivitiesButton;

  @NonNull
  public final AppCompatImageView imageViewLogo;

  @NonNull
  public final LinearLayout linearLayoutAnnual;

  @NonNull
  public final LinearLayout linearLayoutMonthly;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final ConstraintLayout offerContainer;

  @NonNull
  public final AppCompatTextView textViewBestOffer;

  @NonNull
  public final AppCompatTextView textViewBody;

  @NonNull
  public final AppCompatTextView textViewDiscountMonthly;

  @NonNull
  public final AppCompatTextView textViewDiscountYearly;

  /**
   * Typed as a plain View, so bind accepts any view class for this id; callers who need text
   * methods must cast it.
   */
  @NonNull
  public final View textViewDiscountYearlyCrossed;

  @NonNull
  public final AppCompatTextView textViewHeader;

  @NonNull
  public final AppCompatTextView textViewOriginalMonthly;

  @NonNull
  public final AppCompatTextView textViewOriginalYearly;

  @NonNull
  public final AppCompatTextView textViewSignIn;

  /**
   * Private: instances come only from bind, and only after every argument has been found.
   */
  private FragmentSubscribeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonLater, @NonNull MaterialButton buttonPrivacyPolicy,
      @NonNull MaterialButton buttonRestore, @NonNull MaterialButton buttonSubscribe,
      @NonNull MaterialButton buttonUserAgreement,
      @NonNull AppCompatImageView expandActivitiesButton,
      @NonNull AppCompatImageView imageViewLogo, @NonNull LinearLayout linearLayoutAnnual,
      @NonNull LinearLayout linearLayoutMonthly, @NonNull ProgressBar loadingBar,
      @NonNull ConstraintLayout loadingContainer, @NonNull ConstraintLayout offerContainer,
      @NonNull AppCompatTextView textViewBestOffer, @NonNull AppCompatTextView textViewBody,
      @NonNull AppCompatTextView textViewDiscountMonthly,
      @NonNull AppCompatTextView textViewDiscountYearly, @NonNull View textViewDiscountYearlyCrossed,
      @NonNull AppCompatTextView textViewHeader, @NonNull AppCompatTextView textViewOriginalMonthly,
      @NonNull AppCompatTextView textViewOriginalYearly,
      @NonNull AppCompatTextView textViewSignIn) {
    this.rootView = rootView;
    this.buttonLater = buttonLater;
    this.buttonPrivacyPolicy = buttonPrivacyPolicy;
    this.buttonRestore = buttonRestore;
    this.buttonSubscribe = buttonSubscribe;
    this.buttonUserAgreement = buttonUserAgreement;
    this.expandActivitiesButton = expandActivitiesButton;
    this.imageViewLogo = imageViewLogo;
    this.linearLayoutAnnual = linearLayoutAnnual;
    this.linearLayoutMonthly = linearLayoutMonthly;
    this.loadingBar = loadingBar;
    this.loadingContainer = loadingContainer;
    this.offerContainer = offerContainer;
    this.textViewBestOffer = textViewBestOffer;
    this.textViewBody = textViewBody;
    this.textViewDiscountMonthly = textViewDiscountMonthly;
    this.textViewDiscountYearly = textViewDiscountYearly;
    this.textViewDiscountYearlyCrossed = textViewDiscountYearlyCrossed;
    this.textViewHeader = textViewHeader;
    this.textViewOriginalMonthly = textViewOriginalMonthly;
    this.textViewOriginalYearly = textViewOriginalYearly;
    this.textViewSignIn = textViewSignIn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: with a null parent and no attachment, the root comes back detached and
    // has no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSubscribeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent in place of the new root. The
    // root is attached by hand below when asked.
    View root = inflater.inflate(R.layout.fragment_subscribe, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscribeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Each failed lookup breaks out of this block and skips the return, leaving id set to the
    // absent child's id.
    missingId: {
      // The order of these checks decides which id is reported. If button_later and
      // text_view_sign_in are both absent, the message names button_later, because it is checked
      // first.
      id = R.id.button_later;
      MaterialButton buttonLater = ViewBindings.findChildViewById(rootView, id);
      if (buttonLater == null) {
        break missingId;
      }

      id = R.id.button_privacy_policy;
      MaterialButton buttonPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (buttonPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.button_restore;
      MaterialButton buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.button_subscribe;
      MaterialButton buttonSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubscribe == null) {
        break missingId;
      }

      id = R.id.button_user_agreement;
      MaterialButton buttonUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (buttonUserAgreement == null) {
        break missingId;
      }

      id = R.id.expand_activities_button;
      AppCompatImageView expandActivitiesButton = ViewBindings.findChildViewById(rootView, id);
      if (expandActivitiesButton == null) {
        break missingId;
      }

      id = R.id.image_view_logo;
      AppCompatImageView imageViewLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageViewLogo == null) {
        break missingId;
      }

      // The declared type here fixes what the monthly and annual rows must be: a layout element of
      // another class with this id would not match LinearLayout.
      id = R.id.linear_layout_annual;
      LinearLayout linearLayoutAnnual = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAnnual == null) {
        break missingId;
      }

      id = R.id.linear_layout_monthly;
      LinearLayout linearLayoutMonthly = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMonthly == null) {
        break missingId;
      }

      id = R.id.loadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.offerContainer;
      ConstraintLayout offerContainer = ViewBindings.findChildViewById(rootView, id);
      if (offerContainer == null) {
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

      // The discounted and original price texts for both periods are all required; removing any
      // one of them from the layout makes bind throw.
      id = R.id.text_view_discount_monthly;
      AppCompatTextView textViewDiscountMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscountMonthly == null) {
        break missingId;
      }

      id = R.id.text_view_discount_yearly;
      AppCompatTextView textViewDiscountYearly = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscountYearly == null) {
        break missingId;
      }

      // The lookup is typed as View to match the field, so this child can be of any view class.
      id = R.id.text_view_discount_yearly_crossed;
      View textViewDiscountYearlyCrossed = ViewBindings.findChildViewById(rootView, id);
      if (textViewDiscountYearlyCrossed == null) {
        break missingId;
      }

      id = R.id.text_view_header;
      AppCompatTextView textViewHeader = ViewBindings.findChildViewById(rootView, id);
      if (textViewHeader == null) {
        break missingId;
      }

      id = R.id.text_view_original_monthly;
      AppCompatTextView textViewOriginalMonthly = ViewBindings.findChildViewById(rootView, id);
      if (textViewOriginalMonthly == null) {
        break missingId;
      }

      id = R.id.text_view_original_yearly;
      AppCompatTextView textViewOriginalYearly = ViewBindings.findChildViewById(rootView, id);
      if (textViewOriginalYearly == null) {
        break missingId;
      }

      id = R.id.text_view_sign_in;
      AppCompatTextView textViewSignIn = ViewBindings.findChildViewById(rootView, id);
      if (textViewSignIn == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after every child has been found. A root of another
      // type therefore throws ClassCastException, not the missing-view error.
      return new FragmentSubscribeBinding((ScrollView) rootView, buttonLater, buttonPrivacyPolicy,
          buttonRestore, buttonSubscribe, buttonUserAgreement, expandActivitiesButton, imageViewLogo,
          linearLayoutAnnual, linearLayoutMonthly, loadingBar, loadingContainer, offerContainer,
          textViewBestOffer, textViewBody, textViewDiscountMonthly, textViewDiscountYearly,
          textViewDiscountYearlyCrossed, textViewHeader, textViewOriginalMonthly,
          textViewOriginalYearly, textViewSignIn);
    }
    // Reached only through a break. id then holds the resource id of the absent child, and
    // getResourceName expands it to the full name.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full resource name, ending in
    // id/button_later for example when that button is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
