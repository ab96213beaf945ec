/*
 * Shows a trial-campaign offer as a bottom sheet, fed by two view models. TrialCampaignViewModel
 * supplies the campaign texts and an offer id. That id is handed to subscribeViewModel.loadOffers,
 * and the resulting offering comes back through updateOffer to fill in the prices. The subscribe,
 * login, no-thanks and close buttons delegate to subscribeViewModel. Views, CTA taps and
 * dismissals are each reported to both analytics and firebaseLogs under the campaign's
 * reportingId.
 */
package com.bravevan.myapplication.ui.campaign.trial

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bravevan.extention.daysLeft
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.myapplication.databinding.BottomSheetTrialBinding
import com.bravevan.myapplication.ui.subscribe.BaseSubscribeFragment
import com.bravevan.myapplication.utils.observe
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.models.StoreProduct
import java.util.Date
import kotlin.properties.Delegates
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class TrialBottomSheetFragment : BaseSubscribeFragment() {

    /**
     * Ids come from the fragment arguments "campaignId" and "offerId". Either may be null, and the
     * view model then falls back to the active promotion.
     */
    private val trialCampaignViewModel: TrialCampaignViewModel by viewModel {
        parametersOf(
            arguments?.getString("campaignId"),
            arguments?.getString("offerId"),
        )
    }
    private val prefs: Prefs by inject()

    /**
     * Reading binding before onCreateView assigns it throws IllegalStateException.
     */
    private var binding by Delegates.notNull<BottomSheetTrialBinding>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = BottomSheetTrialBinding.inflate(layoutInflater, container, false).apply {
        // Stored before the root is returned so that onViewCreated and the overrides below can
        // reach the views.
        binding = this
    }.run { root }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sizing waits for the show listener so design_bottom_sheet can be looked up in the shown
        // dialog; the !! throws if that view is absent.
        requireDialog().setOnShowListener { dialog ->
            (dialog as BottomSheetDialog).apply {
                val bottomSheet =
                    dialog.findViewById<View>(com.bravevan.myapplication.R.id.design_bottom_sheet)!!
                val behavior = BottomSheetBehavior.from(bottomSheet)
                val layoutParams = bottomSheet.layoutParams

                val displayMetrics = DisplayMetrics()
                requireDialog().window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                // With heightPixels 2000, for example, the sheet becomes 1700 px tall.
                val height = displayMetrics.heightPixels

                // Leave a 300px gap above the expanded sheet
                if (layoutParams != null) layoutParams.height = height - 300
                // Reassigning the params and requesting layout applies the new height; if the
                // params were null, the height stays unchanged.
                bottomSheet.layoutParams = layoutParams
                bottomSheet.requestLayout()

                // Opening expanded shows the full computed height instead of the peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        // Each campaign emission rewrites the texts and logs another view.
        observe(trialCampaignViewModel.campaign) { campaign ->
            binding.apply {
                noThanksBtn.text = campaign.secondaryButtonTitle
                buttonSubscribe.text = campaign.primaryButtonTitle
                textViewHeader.text = campaign.primaryText
                textViewBody.text = campaign.secondaryText
            }

            analytics.campaignViewed(
                requireActivity(),
                campaign.reportingId.orEmpty(),
                campaign.version,
                1,
                Date()
            )
            firebaseLogs.blockingEventLog(
                "nonblocking",
                campaign.reportingId,
                "viewed",
                daysLeft(prefs.dateOfFirstInstall),
                null,
                null,
                null,
                null,
            )
        }

        // offerId is a SingleLiveEvent, so each posted id triggers a single loadOffers call.
        observe(trialCampaignViewModel.offerId) {
            subscribeViewModel.loadOffers(it)
        }

        binding.buttonSubscribe.setOnClickListener {
            // The purchase is requested before the campaign check, so it starts even when no
            // campaign has loaded; only the CTA logging is skipped.
            subscribeViewModel.purchase(0)
            val campaign = trialCampaignViewModel.campaign.value ?: return@setOnClickListener

            analytics.campaignCtaTapped(
                requireActivity(),
                campaign.reportingId.orEmpty(),
                campaign.version,
                1,
                Date()
            )
            firebaseLogs.blockingEventLog(
                "nonblocking",
                campaign.reportingId,
                "cta-tapped",
                daysLeft(prefs.dateOfFirstInstall),
                null,
                null,
                null,
                null,
            )
        }

        binding.buttonLogin.setOnClickListener {
            subscribeViewModel.login()
        }

        binding.noThanksBtn.setOnClickListener {
            // No-thanks and close share the same exit path.
            subscribeViewModel.closeArticleAndBlockingView()
        }

        binding.closeBtn.setOnClickListener {
            subscribeViewModel.closeArticleAndBlockingView()
        }
    }

    override fun completePurchase() {
        // Completing a purchase marks the trial campaign as complete through the view model.
        trialCampaignViewModel.markAsCompleted()
    }

    override fun onResAnalyticsShown() {
        // Analytics are called in onViewCreated
    }

    override fun updateLoadingOfferScreen(isLoading: Boolean) {
        // no-op
    }

    override fun updateOffer(offering: Offering) {
        binding.apply {
            // Only the first available package is shown; first() throws NoSuchElementException if
            // the offering has no packages.
            fillProductDetails(offering.availablePackages.first().product)
        }
    }

    override fun setButtonSubscribeText(text: String) {
        // no-op
    }

    override fun close() {
        dismiss()
    }

    override fun hideSignInButton() {
        binding.buttonLogin.visibility = View.GONE
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Returning early on a configuration change keeps a rotation from being logged as a
        // dismissal and from closing the article.
        if (activity?.isChangingConfigurations == true) return
        val campaign = trialCampaignViewModel.campaign.value
        campaign?.let {
            analytics.campaignDismissed(
                activity = requireActivity(),
                campaignId = it.reportingId.orEmpty(),
                campaignVersion = it.version,
                multipleTimes = false,
                closeIntent = 1,
                date = Date()
            )
            firebaseLogs.blockingEventLog(
                "nonblocking",
                it.reportingId,
                "dismissed",
                daysLeft(prefs.dateOfFirstInstall),
                null,
                null,
                null,
                null,
            )
        }
        // Runs on every real dismissal, even when no campaign was loaded.
        subscribeViewModel.closeArticle()
    }

    private fun fillProductDetails(productDetails: StoreProduct) {
        // price fills the discount field and the renewal line, while introductoryPrice fills the
        // original field and the subscribe button; this button text replaces primaryButtonTitle if
        // the offer arrives after the campaign.
        val yearlyPrice = productDetails.price
        binding.textViewDiscountYearly.text = yearlyPrice

        binding.textViewOriginalYearly.text = "${productDetails.introductoryPrice}/year"

        binding.textRenewInfo.text = "Renews at ${productDetails.price}/year afterwards"

        binding.buttonSubscribe.text = "Subscribe now - ${productDetails.introductoryPrice}/year"
    }
}
