/*
 * Sends one store purchase to the remote data source for verification and returns the term
 * conversion it answers with, unchanged. getPianoTermConversion builds a parameter map from the
 * transaction's aid, term id and user token plus the caller's provider name. It adds a fields
 * entry that transactionToJson builds from the purchase details and signature.
 */
package com.bravevan.piano.data

import com.bravevan.model.Transaction
import com.bravevan.piano.datasource.RemotePianoPurchaseVerificationDataSource
import com.bravevan.piano.domain.piano.RemoteTermConversion
import org.json.JSONObject

class PianoPurchaseRepository constructor(
    private val purchaseVerificationDataSource: RemotePianoPurchaseVerificationDataSource
) {

    suspend fun getPianoTermConversion(
        transaction: Transaction,
        provider: String
    ): RemoteTermConversion {
        val params = mapOf(
            "aid" to transaction.aid,
            "term_id" to transaction.pianoTermId,
            "user_token" to transaction.userToken,
            "user_provider" to provider,
            "fields" to transactionToJson(transaction)
        )
        return purchaseVerificationDataSource.verify(params)
    }

    /**
     * Returns null if building the JSON throws, so the fields entry in the map is then null
     * instead of the call failing.
     */
    private fun transactionToJson(transaction: Transaction): String? {

        return try {
            val purchaseData = JSONObject()
            val inAppPurchaseData = JSONObject()
            inAppPurchaseData.put("productId", transaction.productId)
            inAppPurchaseData.put("orderId", transaction.orderId)
            inAppPurchaseData.put("packageName", transaction.packageName)
            inAppPurchaseData.put("purchaseTime", transaction.purchaseTime)
            inAppPurchaseData.put("purchaseState", transaction.purchaseState)
            inAppPurchaseData.put("purchaseToken", transaction.purchaseToken)
            inAppPurchaseData.put("autoRenewing", transaction.autoRenewing)
            // The inner object is stored as its string form, not as a nested object. The outer
            // JSON therefore holds an escaped JSON string under this key, next to the signature.
            purchaseData.put(RESPONSE_IN_APP_PURCHASE_DATA, inAppPurchaseData.toString())
            purchaseData.put(RESPONSE_IN_APP_SIGNATURE, transaction.signature)
            purchaseData.toString()
        } catch (e: Exception) {
            null
        }
    }

    private companion object {
        @Deprecated(message = "old way when CSW csw create user on piano cdp UI")
        private const val RESPONSE_IN_APP_PURCHASE_DATA = "INAPP_PURCHASE_DATA"

        @Deprecated(message = "old way when CSW csw create user on piano cdp UI")
        private const val RESPONSE_IN_APP_SIGNATURE = "INAPP_DATA_SIGNATURE"
    }
}
