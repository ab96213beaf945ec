/*
 * Shows a Firebase In-App Messaging modal as a dialog and fills it from the InAppMessage held by
 * the shared CampaignViewModel. onCreateView inflates the binding. onViewCreated then reports the
 * impression, logs a view event and copies the image, colours, texts and button styling onto the
 * views. The primary button hands the action URL to the view model and then dismisses. The close
 * icon logs a dismissal and then dismisses. If the view model holds no message, the inflated
 * layout shows with no listeners attached.
 */
package com.bravevan.myapplication.ui.firebas_messages

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.bravevan.myapplication.databinding.FragmentDialogModalMessageBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.CropSquareTransformation
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.firebase.inappmessaging.model.InAppMessage
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ModalMessageFragment : AppCompatDialogFragment() {

    /**
     * Scoped to the host activity, so this reads the message that was stored before the dialog was
     * shown.
     */
    private val campaignViewModel by sharedViewModel<CampaignViewModel>()
    /**
     * Reading this before onCreateView assigns it throws IllegalStateException.
     */
    private var binding: FragmentDialogModalMessageBinding by Delegates.notNull()

    /**
     * Assigned only when the view model has a message, and followAction and both click listeners
     * read it.
     */
    private lateinit var message: InAppMessage


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = FragmentDialogModalMessageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // A transparent window lets the card's own background act as the visible dialog.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        // This runs before the null check, so an impression is reported even when there is no
        // message.
        getFirebaseCallback()?.impressionDetected()

        // Copying into a local lets the null check smart-cast the value.
        val message = campaignViewModel.inAppMessage

        if (message != null) {
            this.message = message

            // The `!!` throws if the message carries no campaign metadata.
            campaignViewModel.viewedCampaignAnalytics(
                requireActivity(),
                this.message.campaignMetadata!!.campaignName
            )

            // Covers both a missing imageData and an empty URL.
            if (!message.imageData?.imageUrl.isNullOrEmpty()) {
                Picasso.get().load(message.imageData?.imageUrl)
                    .transform(CropSquareTransformation(binding.imgMessage))
                    .into(binding.imgMessage)
            }

            // Color.parseColor throws IllegalArgumentException on malformed strings such as
            // "#GG0000".
            if (message.backgroundHexColor != null) {
                binding.cardViewMessage.setCardBackgroundColor(
                    Color.parseColor(
                        message.backgroundHexColor
                    )
                )
            }

            message.title?.text?.let { text ->
                binding.txtTitle.text = text
            }

            message.title?.hexColor?.let { hex ->
                binding.txtTitle.setTextColor(
                    Color.parseColor(
                        hex
                    )
                )
            }

            message.body?.text?.let { text ->
                binding.txtBody.visibility = View.VISIBLE
                binding.txtBody.text = text
            }

            message.body?.hexColor?.let { hex ->
                binding.txtBody.setTextColor(
                    Color.parseColor(
                        hex
                    )
                )
            }

            message.action?.button?.text?.let { text ->
                binding.buttonPrimaryAction.visibility = View.VISIBLE
                binding.buttonPrimaryAction.text = text.text
            }

            message.action?.button?.text?.hexColor?.let { hex ->
                binding.buttonPrimaryAction.setTextColor(
                    Color.parseColor(
                        hex
                    )
                )
            }

            message.action?.button?.buttonHexColor?.let { hex ->
                binding.buttonPrimaryAction.setBackgroundColor(
                    Color.parseColor(
                        hex
                    )
                )
            }


            binding.buttonPrimaryAction.setOnClickListener {
                // An action without a URL just dismisses, with no CTA event logged.
                this.message.action?.actionUrl?.let { link ->
                    followAction(link)
                }
                dismiss()
            }

            binding.imgClose.setOnClickListener {
                // The dismiss event is logged only from the close icon.
                campaignViewModel.dismissCampaignAnalytics(
                    requireActivity(),
                    this.message.campaignMetadata!!.campaignName
                )
                dismiss()
            }
        }
    }

    private fun followAction(url: String) {
        campaignViewModel.ctaTappedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )

        // Called after the CTA event has been logged, using the action URL as given.
        campaignViewModel.getCampaign(url)

    }

}
