/*
 * Shows a Firebase in-app message from the shared CampaignViewModel as a dialog banner pinned to
 * the top of the screen. On view creation it reports an impression and logs a viewed event.
 * Tapping the card logs a CTA event, dismisses the dialog, and asks the view model to load the
 * campaign at the action URL. On dismiss it reports a click dismissal and logs a dismiss event
 * only when the card was not tapped, except during configuration changes.
 */
package com.bravevan.myapplication.ui.firebas_messages

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.bravevan.myapplication.databinding.FragmentDialogBannerMessageBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.CropSquareTransformation
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class BannerMessageFragment : AppCompatDialogFragment() {

    /**
     * Set in onCreateView; reading it before then throws IllegalStateException.
     */
    private var binding by Delegates.notNull<FragmentDialogBannerMessageBinding>()
    /**
     * Assigned only when the view model holds a message, so onDismiss checks isInitialized before
     * using it.
     */
    private lateinit var message: InAppMessage
    /**
     * Set by followAction so that the dismissal after a tap is not logged as a plain dismiss.
     */
    private var isTapped = false

    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentDialogBannerMessageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    /**
     * Runs from onViewCreated, after the dialog exists; a transparent background removes the
     * default dialog frame, and WRAP_CONTENT keeps the banner's height to its content.
     */
    private fun setWindowParams() {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setGravity(Gravity.TOP)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setWindowParams()

        getFirebaseCallback()?.impressionDetected()
        // With no message in the view model, the banner stays empty and tapping it does nothing.
        campaignViewModel.inAppMessage?.let { banner ->
            message = banner
            campaignViewModel.viewedCampaignAnalytics(
                requireActivity(),
                message.campaignMetadata!!.campaignName
            )
            if (message.imageData?.imageUrl?.isNotEmpty() == true) {
                Picasso.get()
                    .load(message.imageData?.imageUrl)
                    .transform(CropSquareTransformation(binding.imgMessage))
                    .into(binding.imgMessage)
            }

            message.backgroundHexColor?.let {
                // Color.parseColor throws IllegalArgumentException if the string is not a color it
                // can parse.
                binding.cardViewMessage.setCardBackgroundColor(Color.parseColor(it))
            }

            message.title?.text?.let {
                binding.txtTitle.text = it
            }

            message.title?.hexColor?.let {
                binding.txtTitle.setTextColor(Color.parseColor(it))
            }

            message.body?.text?.let {
                // The body view is made visible only when body text exists.
                binding.txtBody.visibility = View.VISIBLE
                binding.txtBody.text = it
            }

            message.body?.hexColor?.let {
                binding.txtBody.setTextColor(Color.parseColor(it))
            }


            binding.cardViewMessage.setOnClickListener {
                message.action?.actionUrl?.let { url ->
                    followAction(url)
                }
            }
        }
    }

    private fun followAction(url: String) {
        campaignViewModel.ctaTappedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )
        // Set before dismiss because onDismiss reads this flag.
        isTapped = true
        dismiss()
        campaignViewModel.getCampaign(url)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A dismissal caused by a configuration change reports nothing and logs nothing.
        if (activity?.isChangingConfigurations == true) return
        getFirebaseCallback()?.messageDismissed(
            FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType.CLICK
        )
        if (!isTapped && ::message.isInitialized) {
            campaignViewModel.dismissCampaignAnalytics(
                requireActivity(),
                message.campaignMetadata!!.campaignName
            )
        }
    }
}
