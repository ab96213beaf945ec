package com.bravevan.myapplication.utils

/**
 * The line of an introductory offer, e.g. "7 days free, then $29.99 for the first year".
 */
class SubscriptionUtils {

    fun prompt(price: String, freeTrialPeriod: String?, periodUnit: String): String {
        val offer = "$price for the first ${period(periodUnit)}"
        return freeTrialPeriod?.takeIf { it.isNotBlank() }?.let { "${period(it)} free, then $offer" } ?: offer
    }

    /** An ISO 8601 period of the store (P7D, P1M, P1Y) in words: "7 days", "month", "year". */
    private fun period(iso: String): String {
        val (count, unit) = Regex("P(\\d+)([DWMY])").matchEntire(iso)?.destructured ?: return iso
        val word = mapOf("D" to "day", "W" to "week", "M" to "month", "Y" to "year").getValue(unit)
        return if (count == "1") word else "$count ${word}s"
    }
}
