/*
 * A successful Piano answer carrying its list of conversions.
 */
package com.bravevan.piano.domain.piano

data class RemoteTermConversionSuccess(
    val conversions: List<RemoteConversion>
) : RemoteTermConversion
