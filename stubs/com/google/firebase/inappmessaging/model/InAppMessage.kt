// Stands in for the message model of Firebase In-App Messaging (firebase-inappmessaging, not served here):
// the members the app's message screens and campaign code read, and the builders they call.
package com.google.firebase.inappmessaging.model

enum class MessageType { UNSUPPORTED, MODAL, IMAGE_ONLY, BANNER, CARD }

class CampaignMetadata(val campaignId: String, val campaignName: String)

class ImageData(val imageUrl: String)

class Text(val text: String?, val hexColor: String?) {
    class Builder {
        private var text: String? = null
        private var hexColor: String? = null
        fun setText(text: String?) = apply { this.text = text }
        fun setHexColor(hexColor: String) = apply { this.hexColor = hexColor }
        /**
         * This builds even without a color, whereas the library's builder throws when the hex
         * color is empty.
         */
        fun build() = Text(text, hexColor)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class Button(val text: Text?, val buttonHexColor: String?) {
    class Builder {
        private var text: Text? = null
        private var buttonHexColor: String? = null
        fun setText(text: Text) = apply { this.text = text }
        fun setButtonHexColor(hexColor: String) = apply { buttonHexColor = hexColor }
        /**
         * This also builds without a color, whereas the library's builder throws when the button
         * color is empty.
         */
        fun build() = Button(text, buttonHexColor)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class Action(val actionUrl: String?, val button: Button?) {
    class Builder {
        private var actionUrl: String? = null
        private var button: Button? = null
        fun setActionUrl(actionUrl: String?) = apply { this.actionUrl = actionUrl }
        fun setButton(button: Button) = apply { this.button = button }
        fun build() = Action(actionUrl, button)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/** A modal, banner or image-only message; cards are CardMessage. data holds the campaign's key-value pairs. */
open class InAppMessage(
    val messageType: MessageType,
    val campaignMetadata: CampaignMetadata?,
    val data: Map<String, String>,
    val title: Text?,
    val body: Text?,
    val imageData: ImageData?,
    val backgroundHexColor: String?,
    val action: Action?
)

/**
 * The stub carries a single image, whereas the library's card also has separate portrait and
 * landscape images.
 */
class CardMessage(
    campaignMetadata: CampaignMetadata?,
    data: Map<String, String>,
    title: Text?,
    body: Text?,
    imageData: ImageData?,
    backgroundHexColor: String?,
    val primaryAction: Action,
    val secondaryAction: Action?
) : InAppMessage(MessageType.CARD, campaignMetadata, data, title, body, imageData, backgroundHexColor, primaryAction)
