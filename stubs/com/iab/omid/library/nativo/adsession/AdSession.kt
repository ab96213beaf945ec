// Stand-in for the IAB Open Measurement SDK (partner build "nativo"): ad sessions and their events,
// recorded in the session in the order the SDK reports them; nothing is measured or sent.
package com.iab.omid.library.nativo.adsession

import android.view.View
import com.iab.omid.library.nativo.Omid
import java.net.URL

enum class CreativeType { NATIVE_DISPLAY, VIDEO }
enum class ImpressionType { BEGIN_TO_RENDER, VIEWABLE, ONE_PIXEL, OTHER, UNSPECIFIED }
enum class Owner { NATIVE, NONE }
enum class FriendlyObstructionPurpose { VIDEO_CONTROLS }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        fun createPartner(name: String, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(val vendorKey: String?, val url: URL, val parameters: String?) {
    companion object {
        fun createVerificationScriptResourceWithParameters(vendorKey: String?, url: URL, parameters: String?) =
            VerificationScriptResource(vendorKey, url, parameters)

        fun createVerificationScriptResourceWithoutParameters(url: URL) = VerificationScriptResource(null, url, null)
    }
}

class AdSessionContext private constructor(
    val partner: Partner, val omidJs: String?, val resources: List<VerificationScriptResource>,
    val customReferenceData: String?, val contentUrl: String?
) {
    companion object {
        fun createNativeAdSessionContext(
            partner: Partner, omidJs: String?, resources: List<VerificationScriptResource>,
            customReferenceData: String?, contentUrl: String?
        ) = AdSessionContext(partner, omidJs, resources, customReferenceData, contentUrl)
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType, val impressionType: ImpressionType, val impressionOwner: Owner,
    val mediaEventsOwner: Owner, val isolateVerificationScripts: Boolean
) {
    companion object {
        fun createAdSessionConfiguration(
            creativeType: CreativeType, impressionType: ImpressionType, impressionOwner: Owner,
            mediaEventsOwner: Owner, isolateVerificationScripts: Boolean
        ) = AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts)
    }
}

class AdSession private constructor(val configuration: AdSessionConfiguration, val context: AdSessionContext) {
    var adView: View? = null
        private set
    val obstructions = mutableListOf<View>()
    val events = mutableListOf<String>()
    var isStarted = false
        private set

    fun registerAdView(view: View) {
        adView = view
    }

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, reason: String?) {
        // Purpose and reason are dropped here, whereas the SDK keeps them with the obstruction.
        if (view !in obstructions) obstructions += view
    }

    fun start() {
        isStarted = true
    }

    fun record(event: String) {
        check(isStarted) { "AdSession is not started" }
        events += event
    }

    companion object {
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext): AdSession {
            check(Omid.isActive) { "Method called before OM SDK activation" }
            return AdSession(configuration, context)
        }
    }
}

class AdEvents private constructor(private val session: AdSession) {
    fun loaded() = session.record("loaded")

    fun impressionOccurred() {
        check("impression" !in session.events) { "Impression already occurred" }
        session.record("impression")
    }

    companion object {
        /**
         * The SDK refuses a second AdEvents for one session, but this makes a new one on each
         * call, and all of them share the session's event list.
         */
        fun createAdEvents(session: AdSession) = AdEvents(session)
    }
}
