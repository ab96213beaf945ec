package com.bravevan.myapplication.ui.debug

/**
 * Thrown on purpose from the developer screen to test crash reporting.
 */
object AppCrashException : RuntimeException("Crash from the developer screen")
