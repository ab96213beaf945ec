package com.bravevan.myapplication.ui.debug.debugList

/**
 * Shows the trial counter sheet.
 */
object ShowCounter : DebugItem()
