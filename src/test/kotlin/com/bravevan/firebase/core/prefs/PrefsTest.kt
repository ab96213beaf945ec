/*
 * AffiliateInfo, given the Prefs, starts with "publisher.example" as its name. Setting the debug
 * affiliate afterwards changes its name, short name and privacy-policy URL, so it reads prefs
 * rather than keeping copies.
 */
package com.bravevan.firebase.core.prefs

import org.robolectric.RuntimeEnvironment
import com.bravevan.affiliateinfo.AffiliateInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrefsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun theDebugAffiliateReplacesTheAffiliateNames() {
        val prefs = Prefs(context)
        val affiliateInfo = AffiliateInfo(prefs)
        assertEquals("publisher.example", affiliateInfo.affiliateName)

        prefs.setDebugAffiliate("Nj.com")
        prefs.setDebugAffiliateWithoutCom("nj")
        assertEquals("Nj.com", affiliateInfo.affiliateName)
        assertEquals("nj", affiliateInfo.affiliate)
        assertEquals("https://www.Nj.com/privacy-policy/", affiliateInfo.privacyPolicyUrl)
    }
}
