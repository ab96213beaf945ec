package com.bravevan.myapplication.ui.debug.debugList

/**
 * Opens the campaign list.
 */
object DebugGoToCampaign : DebugItem()
