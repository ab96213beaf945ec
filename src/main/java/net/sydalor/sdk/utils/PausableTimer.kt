package net.sydalor.sdk.utils

import android.os.CountDownTimer

internal class PausableTimer(private var remaining: Long, val interval: Long) {
    var countDownTimer: InternalTimer = InternalTimer(this, remaining, interval)
    var isStarted: Boolean = false
    var isRunning = false
    var onFinishCallback: (() -> Unit)? = null

    fun resume() {
        // Nothing here clears isStarted, so only the first call with time left starts a timer.
        if (!isStarted && countDownTimer.remaining > 0) {
            countDownTimer = InternalTimer(this, countDownTimer.remaining, interval)
            countDownTimer.start()
            isStarted = true
        }
    }

    /**
     * Internal timer that records the time left on each tick, so that a new timer can continue
     * where this one left off.
     */
    class InternalTimer(val owner: PausableTimer, duration: Long, interval: Long) : CountDownTimer(duration, interval) {
        /**
         * Starts from the owner's initial value, not from duration, until the first tick.
         */
        var remaining: Long = owner.remaining

        override fun onFinish() {
            remaining = 0
            owner.onFinishCallback?.invoke()
        }

        override fun onTick(millisUntilFinished: Long) {
            remaining = millisUntilFinished
        }
    }
}
