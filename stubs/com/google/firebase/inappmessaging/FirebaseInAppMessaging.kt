// Stands in for Firebase In-App Messaging (firebase-inappmessaging, not served here). The messages come from
// stubs/in_app_messages.json (or the file named by -Din.app.messages.file); an event the app triggers hands
// the first message listed for it, not yet seen, to the display component the app registered, on the main thread.
package com.google.firebase.inappmessaging

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.inappmessaging.model.Action
import com.google.firebase.inappmessaging.model.CampaignMetadata
import com.google.firebase.inappmessaging.model.CardMessage
import com.google.firebase.inappmessaging.model.ImageData
import com.google.firebase.inappmessaging.model.InAppMessage
import com.google.firebase.inappmessaging.model.MessageType
import com.google.firebase.inappmessaging.model.Text
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File

fun interface FirebaseInAppMessagingDisplay {
    fun displayMessage(inAppMessage: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks)
}

/**
 * The library's callback interface also has displayErrorEncountered; this one stops at these
 * three, so a display component here cannot report a display error.
 */
interface FirebaseInAppMessagingDisplayCallbacks {
    fun impressionDetected(): Task<Void>
    fun messageDismissed(dismissType: InAppMessagingDismissType): Task<Void>
    fun messageClicked(action: Action): Task<Void>

    enum class InAppMessagingDismissType { UNKNOWN_DISMISS_TYPE, AUTO, CLICK, SWIPE }
}

class FirebaseInAppMessaging private constructor() {

    internal class MessageSpec(
        val campaignId: String,
        val campaignName: String,
        val messageType: MessageType,
        val triggers: List<String>,
        val title: Text? = null,
        val body: Text? = null,
        val imageUrl: String? = null,
        val backgroundHexColor: String? = null,
        val action: Action? = null,
        val secondaryAction: Action? = null,
        val data: Map<String, String> = emptyMap()
    )

    private val specsAdapter = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        .adapter<List<MessageSpec>>(Types.newParameterizedType(List::class.java, MessageSpec::class.java))
    private val seenCampaigns = mutableSetOf<String>()
    private var display: FirebaseInAppMessagingDisplay? = null

    fun setMessageDisplayComponent(display: FirebaseInAppMessagingDisplay?) {
        this.display = display
    }

    fun triggerEvent(eventName: String) {
        val display = display ?: return
        // The library chooses from campaigns fetched from its backend; here the choice rests only
        // on file order and the seen set, and the file is read again for each event.
        val spec = specs().firstOrNull { eventName in it.triggers && synchronized(seenCampaigns) { it.campaignId !in seenCampaigns } }
            ?: return
        Handler(Looper.getMainLooper()).post { display.displayMessage(spec.toMessage(), Callbacks(spec.campaignId)) }
    }

    /** An impression, click or dismissal marks the campaign seen, so it isn't shown again. */
    private inner class Callbacks(private val campaignId: String) : FirebaseInAppMessagingDisplayCallbacks {
        private fun seen(): Task<Void> {
            synchronized(seenCampaigns) { seenCampaigns += campaignId }
            // The task comes back already complete, whereas the library's finishes only after it
            // has logged the event.
            return Tasks.forResult(null)
        }

        override fun impressionDetected() = seen()
        override fun messageDismissed(dismissType: FirebaseInAppMessagingDisplayCallbacks.InAppMessagingDismissType) = seen()
        override fun messageClicked(action: Action) = seen()
    }

    private fun specs(): List<MessageSpec> {
        val file = File(System.getProperty("in.app.messages.file", "stubs/in_app_messages.json"))
        return if (file.isFile) specsAdapter.fromJson(file.readText()).orEmpty() else emptyList()
    }

    private fun MessageSpec.toMessage(): InAppMessage {
        val metadata = CampaignMetadata(campaignId, campaignName)
        val image = imageUrl?.let { ImageData(it) }
        return if (messageType == MessageType.CARD) {
            CardMessage(metadata, data, title, body, image, backgroundHexColor, action ?: Action(null, null), secondaryAction)
        } else {
            InAppMessage(messageType, metadata, data, title, body, image, backgroundHexColor, action)
        }
    }

    companion object {
        private val instance = FirebaseInAppMessaging()

        @JvmStatic
        fun getInstance(): FirebaseInAppMessaging = instance
    }
}
