/*
 * Debug list item that carries no data; the adapter shows it in an FCM row.
 */
package com.bravevan.myapplication.ui.debug.debugList

class FirebaseTokenItem : DebugItem()
