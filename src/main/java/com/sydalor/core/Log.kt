/*
 * Writes the SDK's log lines to android.util.Log under one tag; debug and log forward to d, warn
 * to w, error to e, and info writes at info level.
 */
package com.sydalor.core

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
class Log {
    companion object {
        private const val TAG = "NativoSDK"

        /**
         * Only d has Java overloads, so Java callers of info, w, e and the other wrappers must
         * pass t; a null msg is logged as the text null.
         */
        @JvmOverloads
        fun d(msg: String?, t: Throwable? = null) { android.util.Log.d(TAG, msg.toString(), t) }
        fun debug(msg: String?) = d(msg)
        fun log(msg: String?, t: Throwable? = null) = d(msg, t)
        fun info(msg: String?, t: Throwable? = null) { android.util.Log.i(TAG, msg.toString(), t) }
        fun w(msg: String?, t: Throwable? = null) { android.util.Log.w(TAG, msg.toString(), t) }
        fun warn(msg: String?, t: Throwable? = null) = w(msg, t)
        fun e(msg: String?, t: Throwable? = null) { android.util.Log.e(TAG, msg.toString(), t) }
        fun error(msg: String?, t: Throwable? = null) = e(msg, t)
    }
}
