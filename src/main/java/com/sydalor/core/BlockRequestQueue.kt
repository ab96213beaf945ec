package com.sydalor.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// Spins for as long as the scope stays active.
suspend fun blockRequestQueue(coroutineScope: CoroutineScope) {
    // Returns only once the scope is cancelled or completes.
    while (coroutineScope.isActive) {}
}
