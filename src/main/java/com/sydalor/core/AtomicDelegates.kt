/*
 * Lets AtomicBoolean, AtomicReference and AtomicInteger back Kotlin properties with the by syntax:
 * each getValue reads the atomic's current value and each setValue writes a new one, ignoring the
 * owner and property arguments.
 */
package com.sydalor.core

import co.touchlab.stately.concurrency.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.KProperty

internal operator fun AtomicBoolean.getValue(thisRef: Any?, property: KProperty<*>): Boolean = value
internal operator fun AtomicBoolean.setValue(thisRef: Any?, property: KProperty<*>, newValue: Boolean) {
    value = newValue
}

internal operator fun <T> AtomicReference<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()
/**
 * A compound update such as x += 1 on a delegated property runs getValue and setValue as two
 * separate calls.
 */
internal operator fun <T> AtomicReference<T>.setValue(thisRef: Any?, property: KProperty<*>, newValue: T) = set(newValue)

internal operator fun AtomicInteger.getValue(thisRef: Any?, property: KProperty<*>): Int = get()
internal operator fun AtomicInteger.setValue(thisRef: Any?, property: KProperty<*>, newValue: Int) = set(newValue)
