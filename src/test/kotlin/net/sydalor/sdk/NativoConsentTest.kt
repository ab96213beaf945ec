/*
 * Checks that the ad SDK's consent follows the US privacy string stored in the default shared
 * preferences. A fake advertising-id service is bound for Play services, and the string is written
 * before the SDK starts and changed afterwards. After each change the test waits for the SDK's
 * stored ntvconsent value. It then opens a fresh section and inspects that section's placement
 * request for ntv_idfa_cookie.
 */
package net.sydalor.sdk

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Binder
import android.os.Parcel
import androidx.preference.PreferenceManager
import com.sydalor.core.CoreUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs in a JVM of its own: the SDK reads the privacy settings when it starts. */
@RunWith(RobolectricTestRunner::class)
class NativoConsentTest {

    /** The Play services advertising id service, answering getId (1) and isLimitAdTrackingEnabled (2). */
    private class AdIdService(private val id: String) : Binder() {
        /**
         * Every call succeeds. writeNoException comes first, as the AIDL reply layout needs. Code
         * 1 gets the fixed id, and every other code gets the int 0, which a boolean read takes as
         * false.
         */
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            reply!!.writeNoException()
            if (code == 1) reply.writeString(id) else reply.writeInt(0)
            return true
        }
    }

    @Test
    fun consentOffSendsNoIdfaCookie() {
        val app = RuntimeEnvironment.getApplication()
        // Both packages are registered as installed and enabled in Robolectric's package manager,
        // so lookups of them succeed.
        listOf("com.android.vending", "com.google.android.gms").forEach { name ->
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = name
                applicationInfo = ApplicationInfo().apply { packageName = name; enabled = true }
            })
        }
        // A bind to an Intent with this action and package is routed to AdIdService instead of a
        // real service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms"),
            ComponentName("com.google.android.gms", "AdvertisingIdService"), AdIdService("8e3c2a40-5b1f-4c7e-9d21-7a6f0c1b2d34")
        )
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // commit writes synchronously, so the value is stored before showList starts the SDK.
        prefs.edit().putString("IABUSPrivacy_String", "1YNN").commit()
        // Each section URL is used only once, so its placement hits come from a single adapter.
        // toList copies the server's list at the time of the call.
        fun placementsFor(section: String) = adServer.hits.toList().filter { it.path == "/sdk/placement" && it.query["ntv_url"] == section }

        // The video-section list only starts the SDK. The test then waits for the SDK to store
        // consent as true.
        val list = showList(AdListAdapter("https://news.example/video"))
        await { CoreUtil.getStoredValue("ntvconsent") == "true" }
        list.adapter = AdListAdapter("https://news.example/topStories")
        await { placementsFor("https://news.example/topStories").isNotEmpty() }
        assertEquals("1", placementsFor("https://news.example/topStories").single().query["ntv_idfa_cookie"])

        // Only the third character differs from the earlier value. The SDK is expected to notice
        // the change without restarting and to store consent as false.
        prefs.edit().putString("IABUSPrivacy_String", "1YYN").commit()
        await { CoreUtil.getStoredValue("ntvconsent") == "false" }
        list.adapter = AdListAdapter("https://news.example/latestNews")
        await { placementsFor("https://news.example/latestNews").isNotEmpty() }
        // Without consent the parameter is missing, so the query map gives null.
        assertEquals(null, placementsFor("https://news.example/latestNews").single().query["ntv_idfa_cookie"])
    }
}
