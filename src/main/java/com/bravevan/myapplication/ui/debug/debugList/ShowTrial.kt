package com.bravevan.myapplication.ui.debug.debugList

/**
 * Shows the trial offer sheet.
 */
object ShowTrial : DebugItem()
