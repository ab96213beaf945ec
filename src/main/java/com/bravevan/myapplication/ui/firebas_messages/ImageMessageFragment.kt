/*
 * Shows a Firebase image-only in-app message as a dialog, using the message held in the shared
 * CampaignViewModel. When the view is created, it reports an impression, logs a view event and
 * loads the image if a URL exists. Tapping the frame follows the message's action URL, while the
 * close button logs a dismissal and closes the dialog.
 */
package com.bravevan.myapplication.ui.firebas_messages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import com.bravevan.myapplication.databinding.FragmentDialogImageMessageBinding
import com.bravevan.myapplication.ui.navigation.CampaignViewModel
import com.bravevan.myapplication.utils.CropSquareTransformation
import com.bravevan.myapplication.utils.getFirebaseCallback
import com.google.firebase.inappmessaging.model.InAppMessage
import com.squareup.picasso.Picasso
import kotlin.properties.Delegates
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ImageMessageFragment : AppCompatDialogFragment() {

    /**
     * Delegates.notNull throws if binding is read before onCreateView assigns it.
     */
    private var binding: FragmentDialogImageMessageBinding by Delegates.notNull()
    private lateinit var message: InAppMessage
    private val campaignViewModel: CampaignViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDialogImageMessageBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        getFirebaseCallback(this)?.impressionDetected()
        // Requires a non-null inAppMessage and campaignMetadata; the !! operators throw otherwise.
        message = campaignViewModel.inAppMessage!!

        campaignViewModel.viewedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )

        if (!message.imageData?.imageUrl.isNullOrEmpty()) {
            Picasso.get().load(message.imageData?.imageUrl)
                .transform(CropSquareTransformation(binding.imgMessage))
                .into(binding.imgMessage)
        }

        // If the message has no action or URL, tapping the frame does nothing and the dialog stays
        // open.
        binding.frameMessage.setOnClickListener {
            message.action?.actionUrl?.let {
                followAction(it)
            }
        }

        // The dismissal event is logged only here, not in onDismiss, so other ways of closing the
        // dialog record no dismissal.
        binding.imgClose.setOnClickListener {
            campaignViewModel.dismissCampaignAnalytics(
                requireActivity(),
                message.campaignMetadata!!.campaignName
            )
            dismiss()
        }
    }


    /**
     * Logs the CTA event and closes the dialog before asking the view model for the campaign at
     * the URL; this path records no dismissal event.
     */
    private fun followAction(url: String) {

        campaignViewModel.ctaTappedCampaignAnalytics(
            requireActivity(),
            message.campaignMetadata!!.campaignName
        )
        dismiss()
        campaignViewModel.getCampaign(url)
    }
}
