/*
 * Syncs this device's mobile_user_identifier node with prefs.firebaseMuid. A non-empty local id
 * wins: it is written to Firebase, overwriting any remote value. Otherwise the remote value is
 * copied into prefs. The push needs a successful read of the node first, though the read value is
 * not used. A failed read only logs, and nothing changes.
 */
package com.bravevan.firebase.core.commands

import android.content.Context
import com.bravevan.firebase.Constant
import com.bravevan.firebase.core.prefs.Prefs
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class FirebaseMobileIdCommand(
    private val context: Context,
    private val prefs: Prefs
) {
    fun execute() {
        val databaseReference = Firebase.database.reference
            .child("devices")
            .child(Constant.deviceId(context))
            .child("mobile_user_identifier")
        databaseReference.get().addOnSuccessListener {
            val fbmobileId = prefs.firebaseMuid
            // Null and empty ids both fall to the else branch, so an empty local id is never
            // pushed.
            if (!fbmobileId.isNullOrEmpty()) {
                addValue(databaseReference, fbmobileId)
            } else {
                // If the node does not exist, the value is null, so prefs.firebaseMuid is set to
                // null.
                prefs.firebaseMuid = it.value as String?
            }
        }.addOnFailureListener{
            Timber.e("FirebaseMobileIdCommand: Error getting data $it")
        }
    }

    private fun addValue(firstVersionInstalledNode: DatabaseReference, value: String) {
        firstVersionInstalledNode.setValue(value).addOnSuccessListener {
            // This rewrites the same value already held in prefs, once the remote write is
            // confirmed.
            prefs.firebaseMuid = value
        }.addOnFailureListener {
            Timber.e("Failure ${it.localizedMessage}")
        }
    }
}
