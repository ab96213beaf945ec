package com.bravevan.myapplication.ui.debug.debugList

/**
 * The trial tools: status, start date, delete.
 */
object UpdateTrialDate : DebugItem()
