package com.bravevan.myapplication.ui.debug.debugList

/**
 * One row of the developer list; DebugListAdapter picks the row's view type by its class.
 */
abstract class DebugItem
