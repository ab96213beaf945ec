package com.bravevan.myapplication.utils.custom_view

/** What must be released with a screen's views: call() runs each registered action once. */
class DestroyListener {
    private val actions = mutableListOf<() -> Unit>()

    fun add(action: () -> Unit) {
        actions += action
    }

    fun call() {
        actions.toList().also { actions.clear() }.forEach { it() }
    }
}
