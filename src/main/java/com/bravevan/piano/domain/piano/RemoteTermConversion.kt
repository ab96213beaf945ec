package com.bravevan.piano.domain.piano

/**
 * Piano's answer to a conversion query or a purchase verification: a success with the
 * conversions, or an error. An interface, so that Moshi hands it to TermConversionAdapter.
 */
interface RemoteTermConversion
