/*
 * Ensures a dateOfFirstInstall child exists beneath the reference the caller passes in, and
 * mirrors it into prefs.dateOfFirstInstall. A missing node gets today's date as year-month-day,
 * and prefs are set only after that write succeeds. An existing value must be a string and is
 * copied directly. The callbacks complete after execute returns.
 */
package com.bravevan.firebase.core.commands

import com.bravevan.firebase.core.prefs.Prefs
import com.google.firebase.database.DatabaseReference
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import timber.log.Timber

class DateOfFirstInstallCommand(
    private val prefs: Prefs
) {
    fun execute(databaseReference: DatabaseReference) {
        val versionNode = databaseReference.child("dateOfFirstInstall")
        versionNode.get().addOnSuccessListener {
            if (!it.exists()) {
                addValue(versionNode)
            } else {
                prefs.dateOfFirstInstall = it.value as String
            }
        }.addOnFailureListener{
            Timber.e("DateOfFirstInstallCommand: Error getting data $it")
        }
    }

    private fun addValue(firstVersionInstalledNode: DatabaseReference) {
        val date = ISODateTimeFormat.date().print(DateTime())
        firstVersionInstalledNode.setValue(date).addOnSuccessListener {
            prefs.dateOfFirstInstall = date
        }.addOnFailureListener {
            Timber.e("Failure ${it.localizedMessage}")
        }
    }
}
