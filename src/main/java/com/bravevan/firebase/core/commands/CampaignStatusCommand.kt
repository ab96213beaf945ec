/*
 * Writes a completion status number for the active promotion under this device. The write runs
 * only after a read of the same node succeeds, and the read result itself is not used. A value of
 * 2 also clears the active promotion id and date from prefs.
 */
package com.bravevan.firebase.core.commands

import android.content.Context
import com.bravevan.firebase.Constant
import com.bravevan.firebase.core.prefs.Prefs
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class CampaignStatusCommand(
    private val context: Context,
    private val prefs: Prefs
) {
    fun execute(value: Long = 0) {
        val databaseReference = Firebase.database.reference
            .child("devices")
            .child(Constant.deviceId(context))
            .child("campaigns")
            .child(prefs.activePromotionId)
            .child("complete")
        databaseReference.get().addOnSuccessListener {
            // The write's own result is not awaited, and prefs are cleared below whether or not it
            // succeeds.
            databaseReference.setValue(value)
            if (value == 2L) {
                prefs.activePromotionId = ""
                prefs.activePromotionDate = ""
            }
        }.addOnFailureListener{
            Timber.e("CampaignStatusCommand: Error getting data $it")
        }
    }
}
