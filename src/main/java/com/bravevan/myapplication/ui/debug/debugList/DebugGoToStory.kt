package com.bravevan.myapplication.ui.debug.debugList

/**
 * Opens a story by its id or link.
 */
object DebugGoToStory : DebugItem()
