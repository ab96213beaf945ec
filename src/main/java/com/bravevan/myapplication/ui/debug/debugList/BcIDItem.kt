/*
 * Debug list item that holds an id string; the adapter shows it in a BCID row.
 */
package com.bravevan.myapplication.ui.debug.debugList

class BcIDItem(val id: String) : DebugItem()
