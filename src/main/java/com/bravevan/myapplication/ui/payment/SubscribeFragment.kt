/*
 * Shows the subscription offer as a bottom sheet dialog stretched almost to full screen height.
 * Its labels come from the offer text that SubscribeViewModel loads, and its prices come from the
 * Offering passed to updateOffer. Every registered tap goes to onClick, which keeps the chosen
 * plan in selection and sends purchase, restore and close actions to subscribeViewModel. The
 * override methods receive later updates such as the button text, the loading state and whether
 * the sign-in label is shown. The view model is scoped to the host activity, so one instance
 * serves this dialog for as long as that activity lives.
 */
package com.bravevan.myapplication.ui.payment

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.text.HtmlCompat
import com.bravevan.data.restructure.ui.SingleOffer
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentSubscribeBinding
import com.bravevan.myapplication.ui.subscribe.BaseSubscribeFragment
import com.bravevan.myapplication.utils.observe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.revenuecat.purchases.Offering
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SubscribeFragment : BaseSubscribeFragment(), View.OnClickListener {

    /**
     * Assigned in onCreateView, and reading it before then throws IllegalStateException, so every
     * use has to come after the view is inflated.
     */
    private var binding: FragmentSubscribeBinding by Delegates.notNull()

    /**
     * Koin resolves this from the host activity's scope rather than the fragment's, so the
     * instance and its loaded data outlive the dialog.
     */
    val viewModel by sharedViewModel<SubscribeViewModel>()

    // 1 = annual, 0 = monthly
    var selection = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the dialog attaches the returned root itself.
        binding = FragmentSubscribeBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The resize runs each time the dialog is shown, not during onViewCreated. The cast
        // assumes requireDialog returns a BottomSheetDialog and throws ClassCastException if it
        // does not, and the !! throws if the Material container id is not found.
        requireDialog().setOnShowListener {
            val bottomSheetDialog = it as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)!!
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val layoutParams = bottomSheet.layoutParams
            val outMetrics = DisplayMetrics()
            requireActivity().windowManager.defaultDisplay.getMetrics(outMetrics)
            // The sheet is sized to the display height minus 100 pixels, so a 2400 px tall display
            // gives a 2300 px sheet and leaves a strip above it.
            layoutParams?.height = outMetrics.heightPixels - 100
            bottomSheet.layoutParams = layoutParams
            bottomSheet.requestLayout()
            // Starting fully expanded shows the whole resized sheet at once instead of its
            // collapsed peek.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // This only starts the load. The offer arrives later through singleOffer and is handled by
        // the observer registered below.
        viewModel.loadScreenInfo()
        // This highlights the annual plan so the layout agrees with selection's starting value of
        // 1.
        initSelectedType()
        initClickListener()
        observe(viewModel.singleOffer) {
            initSignInLabel(it)
        }
    }

    /**
     * Fills the header, body, best-offer and button text. It then renders bodyText1 as HTML into
     * the sign-in label. When bodyText1 is null, the label keeps its layout text and gets no click
     * handling at all.
     */
    private fun initSignInLabel(singleOffer: SingleOffer) {
        binding.apply {
            textViewHeader.text = singleOffer.headerText
            textViewBody.text = singleOffer.bodyText
            textViewBestOffer.text = singleOffer.bestOffer
            buttonSubscribe.text = singleOffer.buttonText
        }
        singleOffer.bodyText1?.let { text ->
            val formattedText = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding.textViewSignIn.text = formattedText

            val signedIn = "sign in"
            // The index is found in the rendered text, where the span is applied. The bounds
            // check keeps the span inside the rendered length. A phrase that is missing (-1) or
            // sits at index 0 falls through to the whole-label listener.
            val signedInStartIndex = formattedText.toString().indexOf(signedIn)
            // For example, with the rendered text "Already a member? sign in" the start is 18 and
            // the end is 25. The end equals the text length, so the strict check fails and the
            // whole-label listener is used instead.
            val signedInEndIndex = signedInStartIndex + signedIn.length
            if (
                signedInStartIndex > 0 && signedInStartIndex < formattedText.length
                && signedInEndIndex > 0 && signedInEndIndex < formattedText.length
            ) {
                binding.textViewSignIn.apply {
                    // The wrapper starts from the already rendered HTML text, so any spans from
                    // fromHtml stay in place beside the new one.
                    val spannableStringBuilder = SpannableString(this.text)
                    spannableStringBuilder.setSpan(
                        SignInSpan(this, this@SubscribeFragment),
                        signedInStartIndex,
                        signedInEndIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    this.setText(spannableStringBuilder)
                    // Without this movement method, taps inside the text would not reach the span.
                    // The transparent highlight hides the tint that would otherwise flash on the
                    // tapped range.
                    this.movementMethod = LinkMovementMethod.getInstance()
                    this.highlightColor = Color.TRANSPARENT
                }
            } else {
                // When no usable phrase is found, tapping anywhere on the label calls login.
                binding.textViewSignIn.setOnClickListener {
                    subscribeViewModel.login()
                }
            }
        }
    }

    private fun initSelectedType() {
        binding.linearLayoutAnnual.isActivated = true
    }

    /**
     * All eight views share this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private fun initClickListener() {
        with(binding) {
            linearLayoutAnnual.setOnClickListener(this@SubscribeFragment)
            linearLayoutMonthly.setOnClickListener(this@SubscribeFragment)

            buttonSubscribe.setOnClickListener(this@SubscribeFragment)
            buttonRestore.setOnClickListener(this@SubscribeFragment)
            buttonLater.setOnClickListener(this@SubscribeFragment)

            buttonUserAgreement.setOnClickListener(this@SubscribeFragment)
            buttonPrivacyPolicy.setOnClickListener(this@SubscribeFragment)

            expandActivitiesButton.setOnClickListener(this@SubscribeFragment)
        }
    }

    override fun onClick(view: View) {
        // Each click first clears both plan highlights, and only the two plan branches set one
        // back. After any other tap, neither layout is highlighted, but selection keeps its last
        // value.
        deactivateTypes()
        when (view.id) {
            R.id.button_privacy_policy -> {
                CustomTabsIntent.Builder().build()
                    .launchUrl(
                        requireContext(),
                        Uri.parse(viewModel.privacyPolicyUrl())
                    )
            }
            R.id.button_user_agreement -> {
                CustomTabsIntent.Builder().build()
                    .launchUrl(
                        requireContext(),
                        Uri.parse(viewModel.userAgreementUrl())
                    )
            }
            // Selection and button text are updated together, so the next purchase and the label
            // refer to the same plan.
            R.id.linear_layout_annual -> {
                view.isActivated = true
                selection = 1
                subscribeViewModel.updateSubscribeButtonText(selection)
            }
            R.id.linear_layout_monthly -> {
                selection = 0
                view.isActivated = true
                subscribeViewModel.updateSubscribeButtonText(selection)
            }
            R.id.button_subscribe -> {
                // Buys whichever plan was tapped last, which is annual until the monthly layout is
                // chosen.
                subscribeViewModel.purchase(selection)
            }
            R.id.button_later, R.id.expand_activities_button -> {
                subscribeViewModel.closeArticleAndBlockingView()
            }
            else -> {
                // Of the registered views, only buttonRestore reaches this branch.
                subscribeViewModel.restore()
            }
        }
    }

    /**
     * The update is posted to the button's message queue, so the text is set on the UI thread
     * whichever thread calls this. The given text is formatted into the button_subscribe string
     * resource.
     */
    override fun setButtonSubscribeText(text: String) {
        binding.buttonSubscribe.post {
            binding.buttonSubscribe.text =
                getString(R.string.button_subscribe, text)
        }
    }

    /**
     * Shows the price block, then fills each plan that is present. If the plan's introductory
     * price is non-blank, its discount label gets the prompt text; otherwise the fallback block
     * runs.
     */
    override fun updateOffer(offer: Offering) {
        binding.offerContainer.visibility = View.VISIBLE

        offer.monthly?.let { monthly ->
            monthly.product.introductoryPrice?.takeIf { it.isNotBlank() }
                ?.let {
                    binding.textViewDiscountMonthly.text =
                        viewModel.prompt(
                            monthly.product.introductoryPrice!!,
                            monthly.product.freeTrialPeriod!!,
                            monthly.product.introductoryPricePeriod!!
                        )
                } ?: kotlin.run {
                // The monthly fallback multiplies the monthly price by 12 and writes the currency
                // code followed by that number into the yearly discount label. For example,
                // 4,990,000 micros in USD gives "USD59.88".
                val originalPrice =
                    viewModel.getOriginalPrice(monthly.product.priceAmountMicros)
                binding.textViewDiscountYearly.text =
                    "${monthly.product.priceCurrencyCode}$originalPrice"
            }
            // Appends "/m" to the store's formatted monthly price.
            binding.textViewOriginalMonthly.text = "${monthly.product.price}/m"
        }

        offer.annual?.let { annual ->
            annual.product.introductoryPrice?.takeIf { it.isNotBlank() }
                ?.let {
                    binding.textViewDiscountYearly.text =
                        viewModel.prompt(
                            annual.product.introductoryPrice!!,
                            annual.product.freeTrialPeriod,
                            annual.product.introductoryPricePeriod!!
                        )
                    // INVISIBLE rather than GONE keeps the label's space, so the layout does not
                    // shift between the two cases.
                    binding.textViewDiscountYearlyCrossed.visibility = View.INVISIBLE
                } ?: kotlin.run {
                binding.textViewDiscountYearlyCrossed.visibility = View.VISIBLE
            }
            binding.textViewOriginalYearly.text =
                "${annual.product.price}/y"
            // Refreshes the subscribe text once prices are known, but only when an annual package
            // exists.
            subscribeViewModel.updateSubscribeButtonText(selection)
        }
    }

    override fun onResAnalyticsShown() {
        analytics.offerShown(requireActivity())
    }

    private fun deactivateTypes() {
        with(binding) {
            linearLayoutMonthly.isActivated = false
            linearLayoutAnnual.isActivated = false
        }
    }

    /**
     * dismiss leads to onDismiss below, so closing through the view model also runs closeArticle.
     */
    override fun close() {
        dismiss()
    }

    override fun hideSignInButton() {
        binding.textViewSignIn.visibility = View.GONE
    }

    override fun updateLoadingOfferScreen(isLoading: Boolean) {
        binding.loadingContainer.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Runs on every dismissal, whether it comes from close or from the user dismissing the sheet,
     * and tells subscribeViewModel to close the article.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        subscribeViewModel.closeArticle()
    }

    /**
     * Applies the bottom sheet dialog style to this dialog.
     */
    override fun getTheme(): Int {
        return R.style.Profile_BottomSheetDialog
    }
}
