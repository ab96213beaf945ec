/*
 * Runs the task at once on the first fire, then ignores every fire until a PausableTimer of
 * delayMillis finishes and sets ready back to true.
 */
package net.sydalor.sdk.utils

// Runs the task at most once per delay window
internal class NtvDebouncer(private val task: () -> Unit, private val delayMillis: Long) {
    private var timer: PausableTimer? = null
    private var ready = true

    fun fire() {
        if (ready) {
            task()
            ready = false

            timer = PausableTimer(delayMillis, delayMillis).apply {
                onFinishCallback = {
                    ready = true
                }
                countDownTimer.start()
                isRunning = true
            }
        }
    }
}
