package com.bravevan.data.restructure.muid

/**
 * Properties of the reader's BlueConic profile, by their BlueConic name.
 */
enum class BlueConicKey(val property: String) {
    MOBILE_USER_IDENTIFIER("mobile_user_identifier")
}
