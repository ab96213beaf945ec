/*
 * Fills a debug row with the Firebase messaging token and the Firebase Installations id, each
 * fetched asynchronously, and wires two copy buttons that put the shown text on the clipboard and
 * confirm with a snackbar.
 */
package com.bravevan.myapplication.ui.debug.debugList.viewholder

import com.bravevan.myapplication.databinding.DebugFcmItemBinding
import com.bravevan.myapplication.ui.debug.debugList.DebugItem
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

class FcmViewHolder(val binding: DebugFcmItemBinding) :
    BaseFeedViewHolder(binding.root) {

    /**
     * The item argument is not read; both values come from the Firebase singletons.
     */
    override fun bind(debugItem: DebugItem) {
        // The token arrives later through a success listener; until then, or on failure, the label
        // keeps its earlier text, and a copy tap copies that text.
        FirebaseMessaging.getInstance().token.addOnSuccessListener { token ->
            binding.fcmToken.text = token
        }
        binding.copyToken.setOnClickListener { view ->
            view.context.copyToClipboard(binding.fcmToken.text)
            Snackbar.make(binding.root, "FCM Copied", Snackbar.LENGTH_LONG).show()
        }
        FirebaseInstallations.getInstance().id.addOnSuccessListener { id ->
            binding.firebaseInstallations.text = id
        }
        binding.copyfirebaseInstallations.setOnClickListener { view ->
            view.context.copyToClipboard(binding.firebaseInstallations.text)
            Snackbar.make(binding.root, "firebase Installations id Copied", Snackbar.LENGTH_LONG)
                .show()
        }
    }
}
