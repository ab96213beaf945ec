/*
 * Shows a promotion in a bottom sheet dialog that is nearly the full display height, filled from
 * the shared SubscribeViewModel's single promotion. onViewCreated sets up sheet sizing for when
 * the dialog is shown, asks the view model to load the promo, wires the buttons and renders each
 * emitted promo through initSignInLabel. Login and closing go through subscribeViewModel.
 * Callbacks about offerings and the subscribe button are implemented as no-ops.
 */
package com.bravevan.myapplication.ui.payment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.bravevan.data.restructure.ui.SinglePromotion
import com.bravevan.myapplication.R
import com.bravevan.myapplication.databinding.FragmentPromoBinding
import com.bravevan.myapplication.ui.subscribe.BaseSubscribeFragment
import com.bravevan.myapplication.utils.navigator
import com.bravevan.myapplication.utils.observe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.revenuecat.purchases.Offering
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.properties.Delegates

class PromoFragment : BaseSubscribeFragment() {
    private val viewModel: SubscribeViewModel by sharedViewModel<SubscribeViewModel>()
    /**
     * Assigned in onCreateView; reading it earlier throws IllegalStateException from
     * Delegates.notNull.
     */
    private var binding: FragmentPromoBinding by Delegates.notNull()

    override fun getTheme(): Int {
        return R.style.Profile_BottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        this.binding = FragmentPromoBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on each show: the sheet is set to the display height minus 100 px and forced
        // expanded.
        requireDialog().setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)

            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            val layoutParams = bottomSheet.layoutParams
            val displayMetrics = DisplayMetrics()
            requireDialog().window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            var windowHeight = displayMetrics.heightPixels
            // The height is changed only when the sheet has layout params; for example, a 2000 px
            // display gives a 1900 px sheet.
            if (layoutParams != null) {
                windowHeight -= 100
                layoutParams.height = windowHeight
            }
            bottomSheet.layoutParams = layoutParams
            bottomSheet.requestLayout()
            // Expanding stops the sheet from opening at its collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // The load is requested before observing, and every promo emitted afterwards re-renders
        // all the labels.
        viewModel.loadSinglePromo()
        initListeners()
        observe(viewModel.singlePromo) {
            initSignInLabel(it)
        }
    }

    override fun onResAnalyticsShown() {
        analytics.paywallShown(requireActivity())
    }

    private fun initSignInLabel(promo: SinglePromotion) {
        binding.textViewHeader.text = promo.headerText
        binding.buttonLearnMore.text = promo.buttonText
        binding.buttonLater.text = promo.button1Text
        binding.descriptionWhySubscribe.text = promo.bodyText1
        // With a null bodyText, the sign-in label keeps its layout text and gets no click
        // handling.
        promo.bodyText?.let { bodyText ->
            val spanned = HtmlCompat.fromHtml(bodyText, HtmlCompat.FROM_HTML_MODE_COMPACT)
            binding.textViewSignIn.text = spanned
            // Turn the "sign in" part into a link; otherwise the whole label starts the login
            val signIn = "sign in"
            val start = spanned.toString().indexOf(signIn)
            val end = start + signIn.length
            // The search is case-sensitive. start > 0 rejects both no match (-1) and a match at
            // index 0, and end < length rejects a phrase that ends the text. In "Already have an
            // account? sign in here" (37 chars), start is 25 and end is 32, so only that range
            // becomes the link. If the text ends in "sign in", the whole label becomes clickable
            // instead.
            if (start > 0 && start < spanned.length && end > 0 && end < spanned.length) {
                val textView: TextView = binding.textViewSignIn
                val string = SpannableString(textView.text)
                string.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        subscribeViewModel.login()
                    }
                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = string
                // ClickableSpan gets taps only with LinkMovementMethod set. The transparent
                // highlight hides the pressed-link background.
                textView.movementMethod = LinkMovementMethod.getInstance()
                textView.highlightColor = Color.TRANSPARENT
            } else {
                binding.textViewSignIn.setOnClickListener {
                    subscribeViewModel.login()
                }
            }
        }
    }

    override fun close() {
        dismiss()
    }

    override fun hideSignInButton() {
        binding.textViewSignIn.visibility = View.GONE
    }

    /**
     * Both the later button and the expand button close through the same view model call.
     */
    private fun initListeners() {
        binding.buttonLearnMore.setOnClickListener {
            navigator.showToSubscribeBottomSheetDialog()
        }
        binding.buttonLater.setOnClickListener {
            subscribeViewModel.closeArticleAndBlockingView()
        }
        binding.expandActivitiesButton.setOnClickListener {
            subscribeViewModel.closeArticleAndBlockingView()
        }
    }

    /**
     * The promo screen ignores loading state, offerings and subscribe-button text from the base
     * class.
     */
    override fun updateLoadingOfferScreen(isLoading: Boolean) {
    }

    override fun updateOffer(offering: Offering) {
    }

    override fun setButtonSubscribeText(text: String) {
    }
}
