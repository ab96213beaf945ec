/*
 * Debug list item that holds an id string; the adapter shows it in a MUID row.
 */
package com.bravevan.myapplication.ui.debug.debugList

class MUIDTokenItem(val id: String) : DebugItem()
