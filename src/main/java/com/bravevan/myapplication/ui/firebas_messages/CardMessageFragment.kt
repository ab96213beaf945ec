/*
 * Shows a Firebase In-App Messaging card message as a dialog, filling the image, background
 * colour, title, body and up to two buttons from the message held in the shared CampaignViewModel.
 * When the view is created, it reports an impression through getFirebaseCallback and logs a view
 * event. A button with an action URL logs a CTA event, sets isTapped and passes the URL to
 * getCampaign before the dialog closes. onDismiss logs a dismissal only when no action was
 * followed and the activity is not being recreated for a configuration change.
 */
package com.bravevan.myapplication.ui.firebas_messages

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.bravevan.myapplication.databinding.FragmentDialogCardMessageBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.CropSquareTransformation
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.InAppMessage
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class CardMessageFragment : AppCompatDialogFragment() {

    /**
     * Delegates.notNull throws if binding is read before onCreateView assigns it.
     */
    private var binding: FragmentDialogCardMessageBinding by Delegates.notNull()
    private lateinit var message: InAppMessage
    private val campaignViewModel: CampaignViewModel by sharedViewModel()
    /**
     * Set only in followAction; onDismiss reads it, so a button with no action URL still counts as
     * a dismissal.
     */
    private var isTapped = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogCardMessageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        getFirebaseCallback(this)?.impressionDetected()
        // Precondition: the view model's inAppMessage must already be set, and its
        // campaignMetadata is also forced non-null here and below; otherwise a
        // NullPointerException is thrown.
        message = campaignViewModel.inAppMessage!!

        campaignViewModel.viewedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )

        // isNullOrEmpty on the safe-call chain covers both missing imageData and an empty URL, so
        // Picasso loads only a real URL.
        if (!message.imageData?.imageUrl.isNullOrEmpty()) {
            Picasso.get().load(message.imageData?.imageUrl)
                .transform(CropSquareTransformation(binding.imgMessage))
                .into(binding.imgMessage)
        }

        // Color.parseColor throws IllegalArgumentException on a malformed string, so every hex
        // colour in the message must be valid, such as "#RRGGBB".
        message.backgroundHexColor?.let {
            binding.cardViewMessage.setBackgroundColor(Color.parseColor(it))
        }
        message.title?.text?.let {
            binding.txtTitle.text = it
        }

        message.title?.hexColor?.let {
            binding.txtTitle.setTextColor(Color.parseColor(it))
        }

        // The body keeps its layout visibility unless text is present.
        message.body?.text?.let {
            binding.txtBody.visibility = View.VISIBLE
            binding.txtBody.text = it
        }

        message.body?.hexColor?.let {
            binding.txtBody.setTextColor(Color.parseColor(it))
        }

        // The cast throws ClassCastException unless the stored message is a CardMessage;
        // primaryAction is then used without a null check.
        val cardMessage = message as CardMessage
        val primaryAction = cardMessage.primaryAction
        primaryAction.button?.text?.let {
            binding.buttonPrimaryAction.visibility = View.VISIBLE
            // The button's text is a Text object, so its inner text string is shown.
            binding.buttonPrimaryAction.text = it.text
        }

        primaryAction.button?.text?.hexColor?.let {
            binding.buttonPrimaryAction.setTextColor(Color.parseColor(it))
        }

        // Dismisses even when there is no actionUrl; isTapped then stays false and onDismiss logs
        // a dismissal.
        binding.buttonPrimaryAction.setOnClickListener {
            primaryAction.actionUrl?.let {
                followAction(it)
            }
            dismiss()
        }


        val secondaryAction = cardMessage.secondaryAction

        // Unlike the primary button, visibility is set both ways, and the text may be set to null
        // when no secondary button exists.
        binding.buttonSecondaryAction.visibility =
            if (secondaryAction?.button != null) View.VISIBLE else View.GONE
        binding.buttonSecondaryAction.text = secondaryAction?.button?.text?.text

        secondaryAction?.button?.text?.hexColor?.let {
            binding.buttonSecondaryAction.setTextColor(Color.parseColor(it))
        }

        binding.buttonSecondaryAction.setOnClickListener {
            secondaryAction?.actionUrl?.let {
                followAction(it)
            }
            dismiss()
        }
    }

    /**
     * Runs before dismiss() in the click handler, so isTapped is already true when onDismiss
     * checks it.
     */
    private fun followAction(url: String) {

        campaignViewModel.ctaTappedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )

        isTapped = true
        campaignViewModel.getCampaign(url)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // A configuration change also dismisses the dialog, so no dismissal is logged when the
        // activity is only being recreated.
        if (activity?.isChangingConfigurations == true) return
        if (!isTapped)
            campaignViewModel.dismissCampaignAnalytics(
                requireActivity(),
                message.campaignMetadata!!.campaignName
            )
    }
}
