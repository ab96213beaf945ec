/*
 * Picks one mobile user identifier from four stored copies and writes it back to each copy that
 * differs. determineMobileUserIdentifier reads the Firebase prefs value, the MUIDPrefs value used
 * by BackupService, the BlueConic profile key and, when subscriptions are enabled, the RevenueCat
 * user id. It chooses a winner and keeps it in mobileUserIdentifier. It then updates Firebase,
 * BlueConic, MUIDPrefs and RevenueCat in that order, skipping any copy that already matches.
 */
package com.bravevan.myapplication.mangers.muid

import android.app.Activity
import android.app.backup.BackupManager
import android.content.Context

import com.bravevan.affiliateinfo.AffiliateInfo
import com.bravevan.data.restructure.muid.BlueConicKey
import com.bravevan.data.restructure.muid.BlueconicProfileId
import com.bravevan.firebase.core.commands.FirebaseMobileIdCommand
import com.bravevan.firebase.core.prefs.Prefs
import com.bravevan.payment.billing.revenuecat.RevenueCatService

import java.util.UUID

class MUIDManager(
    private val context: Context,
    private val blueconicProfileId: BlueconicProfileId,
    private val firebaseMobileIdCommand: FirebaseMobileIdCommand,
    private val revenueCatService: RevenueCatService,
    private val prefs: Prefs,
    private val affiliateInfo: AffiliateInfo,
    private val logger: MUIDLogger,
) {
    private val TAG: String = "MUIDManager"

    /**
     * Empty until determineMobileUserIdentifier runs; after that it holds the chosen identifier.
     */
    var mobileUserIdentifier: String = ""

    /**
     * The Activity is needed only because the BlueConic key is read and written through it.
     */
    fun determineMobileUserIdentifier(activity: Activity) {

        val firebaseMuid = prefs.firebaseMuid
        val backupServicveMuid = MUIDPrefs.getMUID()
        val blueConicMuid = blueconicProfileId.getBlueConicKey(BlueConicKey.MOBILE_USER_IDENTIFIER, activity)
        val revenueCatMuid = getRevenueCatId()

        // Priority is MUIDPrefs, BlueConic, RevenueCat, then Firebase, skipping null and empty
        // values; if all four are missing, a random UUID is created. Example: MUIDPrefs null,
        // BlueConic "b1", RevenueCat null and Firebase "f1" give "b1".
        var mobileUserIdentifier = listOf(backupServicveMuid, blueConicMuid, revenueCatMuid, firebaseMuid)
            .firstOrNull { !it.isNullOrEmpty() } ?: UUID.randomUUID().toString()

        // if Firebase MUID is null, it's set as the default
        if (firebaseMuid != null) {
            // Runs only when a Firebase value exists. A differing BlueConic value is taken when
            // the MUIDPrefs copy is empty, and a differing MUIDPrefs value is then applied last,
            // so it wins over BlueConic.
            if (!blueConicMuid.isNullOrEmpty() && blueConicMuid != firebaseMuid && backupServicveMuid.isNullOrEmpty()) {
                // Set to value from BlueConic if it differs from the Firebase one
                logger.logMessage(TAG, "Override from BlueConic MUID: $blueConicMuid")
                mobileUserIdentifier = blueConicMuid
            }
            if (!backupServicveMuid.isNullOrEmpty() && backupServicveMuid != firebaseMuid) {
                logger.logMessage(TAG, "Override from iCloud MUID:  $backupServicveMuid")
                mobileUserIdentifier = backupServicveMuid
            }
        }

        logger.logMessage(TAG, "mobileUserIdentifier (MUID): $mobileUserIdentifier")
        // The local variable shadows the property, so the result must be copied here explicitly.
        this.mobileUserIdentifier = mobileUserIdentifier

        // save mobileUserIdentifier (MUID) to Firebase
        if (firebaseMuid != mobileUserIdentifier) {
            if (firebaseMuid != null) {
                logger.logMessage(TAG, "Updating Firebase MUID: $firebaseMuid -> $mobileUserIdentifier")
            } else {
                logger.logMessage(TAG, "Setting Firebase MUID: $mobileUserIdentifier")
            }
            prefs.setFirebaseMuid(mobileUserIdentifier)
            firebaseMobileIdCommand.execute()
        }

        // save mobileUserIdentifier (MUID) to BlueConic
        if (blueConicMuid != mobileUserIdentifier) {
            if (blueConicMuid != null) {
                logger.logMessage(TAG, "Updating BlueConic MUID: $blueConicMuid -> $mobileUserIdentifier")
            } else {
                logger.logMessage(TAG, "Setting BlueConic MUID: $mobileUserIdentifier")
            }

            blueconicProfileId.setBlueConicKey(mobileUserIdentifier, BlueConicKey.MOBILE_USER_IDENTIFIER, activity)
        }

        // save mobileUserIdentifier (MUID) to BackupService Preferences
        if (backupServicveMuid != mobileUserIdentifier) {
            if (backupServicveMuid != null) {
                logger.logMessage(TAG, "Updating backupServicveId MUID: $backupServicveMuid -> $mobileUserIdentifier")
            } else {
                logger.logMessage(TAG, "Setting backupServicveId MUID: $mobileUserIdentifier")
            }

            MUIDPrefs.saveMUID(mobileUserIdentifier)
            val backupManager = BackupManager(context)
            backupManager.dataChanged()
        }

        // save mobileUserIdentifier (MUID) to RevenueCat
        if (revenueCatMuid != mobileUserIdentifier && affiliateInfo.getHasSubscriptionFeature()) {
            if (revenueCatMuid != null) {
                logger.logMessage(TAG, "Updating RevenueCat MUID: $revenueCatMuid  -> $mobileUserIdentifier")
            } else {
                logger.logMessage(TAG, "Setting RevenueCat MUID:  $mobileUserIdentifier")
            }

            // The result arrives through the two callbacks and is only logged; a failure does not
            // undo the writes made above.
            revenueCatService.login(
                mobileUserIdentifier,
                { created: Boolean ->
                    val wasCreated = if(created) "Created" else "Updated"
                    logger.logMessage(TAG, "($wasCreated) RevenueCat MUID")
                },
                { e: String -> logger.logMessage(TAG, "Failed to set RevenueCat MUID due to $e") }
            )
        }
    }

    /**
     * Returns null when subscriptions are off or the RevenueCat user is anonymous, so an anonymous
     * RevenueCat id never becomes the identifier.
     */
    private fun getRevenueCatId(): String? {
        return if (affiliateInfo.getHasSubscriptionFeature() && !revenueCatService.isAnonymous()) {
            revenueCatService.getAppUserID()
        } else {
            null
        }
    }
}
