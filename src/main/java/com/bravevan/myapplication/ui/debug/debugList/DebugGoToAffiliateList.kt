package com.bravevan.myapplication.ui.debug.debugList

/**
 * Opens the affiliate list.
 */
object DebugGoToAffiliateList : DebugItem()
