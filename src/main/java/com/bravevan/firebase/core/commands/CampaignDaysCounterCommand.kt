/*
 * Makes sure the active promotion has a first-activation date for this device in Firebase Realtime
 * Database, and mirrors that date into prefs. When the node is missing it writes today's date.
 * Prefs are updated only after that write succeeds. Otherwise the stored date is copied into
 * prefs. All work happens in async callbacks, so prefs are not yet updated when execute returns.
 */
package com.bravevan.firebase.core.commands

import android.content.Context
import com.bravevan.command.processor.Command
import com.bravevan.firebase.Constant
import com.bravevan.firebase.core.prefs.Prefs
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import timber.log.Timber

class CampaignDaysCounterCommand(
    private val context: Context,
    private val prefs: Prefs
) : Command {
    override fun execute() {
        val databaseReference = Firebase.database.reference
            .child("devices")
            .child(Constant.deviceId(context))
            .child("campaigns")
            .child(prefs.activePromotionId)
            .child("dateOfFirstActivate")
        databaseReference.get().addOnSuccessListener {
            if (!it.exists()) {
                addValue(databaseReference)
            } else {
                // This expects the stored value to be a string; any other type fails the cast.
                prefs.activePromotionDate =  it.value as String
            }
        }.addOnFailureListener{
            Timber.e("CampaignDaysCounterCommand: Error getting data $it")
        }
    }

    private fun addValue(firstVersionInstalledNode: DatabaseReference) {
        // Prints only the date part as year-month-day in the default time zone, the same form
        // later read back as a string.
        val date = ISODateTimeFormat.date().print(DateTime())
        firstVersionInstalledNode.setValue(date).addOnSuccessListener {
            prefs.activePromotionDate = date
        }.addOnFailureListener {
            Timber.e("Failure ${it.localizedMessage}")
        }
    }
}
