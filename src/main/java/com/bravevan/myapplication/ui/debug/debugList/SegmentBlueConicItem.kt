/*
 * Debug list item that holds a nullable list of segment strings for the segment row.
 */
package com.bravevan.myapplication.ui.debug.debugList

class SegmentBlueConicItem(val segments: List<String>?) : DebugItem()
