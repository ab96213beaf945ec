package com.bravevan.myapplication.mangers.muid

import android.app.backup.BackupAgent
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.os.ParcelFileDescriptor

/**
 * Backs up and restores the single MUID entity through the platform key-value backup.
 */
class BackupService : BackupAgent() {

    override fun onBackup(
        oldState: ParcelFileDescriptor?,
        data: BackupDataOutput?,
        newState: ParcelFileDescriptor?
    ) {
        // Get the MUID string from the SharedPreferences.
        val muid = MUIDPrefs.getMUID()

        // If the MUID exists, write it to the backup.
        if (muid != null) {
            // The header size is the byte length of the encoded string, not its character count,
            // so the header and data lengths match.
            val muidData = muid.toByteArray()
            data?.writeEntityHeader(MUID, muidData.size)
            data?.writeEntityData(muidData, muidData.size)
        }
    }

    override fun onRestore(
        data: BackupDataInput?,
        appVersionCode: Int,
        newState: ParcelFileDescriptor?
    ) {
        // Read the backup data back in.
        while (data != null && data.readNextHeader()) {
            val key = data.key
            val dataSize = data.dataSize

            // Only the "muid" entity is restored. Entries under any other key are left unread.
            if (key == MUID) {
                // If the data is for the MUID, read it from the data input and save it
                // to SharedPreferences.
                val muidData = ByteArray(dataSize)
                data.readEntityData(muidData, 0, dataSize)
                val muid = String(muidData)
                MUIDPrefs.saveMUID(muid)
            }

            // Skip any other data.
            data.skipEntityData()
        }
    }

    companion object {

        private const val MUID = "muid"
    }
}
