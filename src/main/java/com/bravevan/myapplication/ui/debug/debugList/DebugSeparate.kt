package com.bravevan.myapplication.ui.debug.debugList

/**
 * A separator line.
 */
object DebugSeparate : DebugItem()
