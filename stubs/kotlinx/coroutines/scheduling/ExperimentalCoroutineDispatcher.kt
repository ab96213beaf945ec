// Stand-in for kotlinx-coroutines' ExperimentalCoroutineDispatcher (gone since coroutines 1.7), which
// ktor 1.6's client engines build their dispatchers on: a bounded share of Dispatchers.IO.
package kotlinx.coroutines.scheduling

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Runnable

open class ExperimentalCoroutineDispatcher(corePoolSize: Int, maxPoolSize: Int, schedulerName: String) :
    CoroutineDispatcher(), Closeable {
    private val pool = Dispatchers.IO.limitedParallelism(maxPoolSize)

    override fun dispatch(context: CoroutineContext, block: Runnable) = pool.dispatch(context, block)

    fun blocking(parallelism: Int): CoroutineDispatcher = Dispatchers.IO.limitedParallelism(parallelism)

    override fun close() {}
}
