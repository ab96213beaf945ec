// Stand-in for the player library bundled under obfuscated names (b.*): the player, its state,
// timeline and listeners. It loads the media's header over HTTP (duration and video size from an
// MP4 'mvhd'/'tkhd'), moves through idle (1), buffering (2), ready (3) and ended (4) on its looper's
// clock, and tells its listeners; it draws nothing.
package b

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Surface
import b0.l_2
import b0.o_2
import h.f_2
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.concurrent.thread
import p0.b0_2
import q0.k_2

const val TIME_UNSET = -9223372036854775807L

object i_2 {
    fun a(ms: Long): Long = if (ms == TIME_UNSET) ms else ms * 1000
}

/** Playback failure; a is the error code. */
open class j0_2(message: String?, val a: Int) : Exception(message) {
    fun a(): String = when (a) {
        2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
        2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
        3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
        else -> "ERROR_CODE_UNSPECIFIED"
    }
}

class n_2(message: String?, code: Int) : j0_2(message, code)

class x_2(timeline: z0, windowIndex: Int, positionMs: Long) :
    IllegalStateException("Illegal seek to window $windowIndex at $positionMs of ${timeline.f} windows")

/** A timeline of f windows. */
open class z0(val f: Int) {
    fun c(): Boolean = f == 0
    fun a(shuffleModeEnabled: Boolean): Int = if (c()) -1 else 0
    open fun uid(windowIndex: Int): Any? = null
}

class o0_2(private val holders: List<p_2.a_2>, shuffleOrder: w0_2) : z0(holders.size) {
    override fun uid(windowIndex: Int): Any? = holders.getOrNull(windowIndex)?.uid
}

class w0_2(val length: Int) {
    fun b(insertionIndex: Int, insertionCount: Int) = w0_2(length + insertionCount)
}

/** Video format: q width, r height. */
class e0_2(val q: Int, val r: Int)

/** Audio focus: always lets the player play. */
class d_2 {
    fun a(playWhenReady: Boolean, playbackState: Int): Int = 1
}

/** Playback state: a timeline, b_4 the period, e the state. */
class k0_2(val a: z0, val b_4: a_2, val e: Int, val error: n_2?) {
    class a_2(val a: Any)

    fun a(state: Int) = k0_2(a, b_4, state, error)
    fun a(error: n_2?) = k0_2(a, b_4, e, error)
}

class m_2(context: Context?)

interface m0_2 {
    interface b_2 {
        fun a(playWhenReady: Boolean, playbackState: Int) {}
        fun e(isPlaying: Boolean) {}
        fun b(error: j0_2) {}
    }
}

class g0_2 {
    class c_2(source: o_2, useLazyPreparation: Boolean) {
        val a = l_2(source)
        val b = Any()
    }
}

/** The player. */
class v0(builder: b_2) {
    class b_2(context: Context?, renderersFactory: m_2, extractorsFactory: f_2) {
        var i: Looper? = null
        var s = false
    }

    private val looper: Looper = builder.i ?: Looper.getMainLooper()
    val d_4 = p_2(this, looper)
    val g = CopyOnWriteArraySet<k_2>()
    val n = d_2()
    var s: e0_2? = null
    private var surface: Surface? = null
    private var volume = 1f

    fun x() = check(Looper.myLooper() == looper) { "Player is accessed on the wrong thread" }
    fun w() {}
    fun a(surface: Surface?) { this.surface = surface }
    fun a(width: Int, height: Int) {}
    fun a(listener: m0_2.b_2) { d_4.listeners += listener }
    fun a(volume: Float) { this.volume = volume }
    fun a(playWhenReady: Boolean) = d_4.playWhenReady(playWhenReady)
    fun a(playWhenReady: Boolean, playerCommand: Int, reason: Int) = d_4.playWhenReady(playWhenReady && playerCommand != -1)
    fun a(windowIndex: Int, positionMs: Long) = d_4.seekTo(positionMs)
    fun b(reset: Boolean) = d_4.stop(reset)
    fun s(): Boolean = d_4.playWhenReady
    fun t(): Int = d_4.z.e
    fun u(): Int = 0
    fun e(): Int = d_4.s()
    fun l(): Long = d_4.l()
    fun n(): Int = d_4.j().let { if (it <= 0) 0 else (d_4.h() * 100 / it).toInt() }
    fun v() {
        d_4.release()
        g.clear()
    }

    internal fun renderedFirstFrame() {
        if (surface != null) g.forEach { it.a() }
    }

    companion object {
        fun a(playWhenReady: Boolean, playerCommand: Int): Int = if (playWhenReady && playerCommand != 1) 2 else 1
    }
}

/** The player's state machine. */
class p_2(private val owner: v0, looper: Looper) {
    class a_2(val uid: Any, val timeline: z0)

    private val handler = Handler(looper)
    internal val listeners = CopyOnWriteArrayList<m0_2.b_2>()
    internal var playWhenReady = false
    var s = 0
    val l = mutableListOf<a_2>()
    val m = false
    var w = w0_2(0)
    var z = k0_2(z0(0), k0_2.a_2(Any()), 1, null)
    val h = r_2(this, looper)
    private var durationMs = TIME_UNSET
    private var positionMs = 0L
    private var anchor = 0L
    private var released = false
    private val end = Runnable { finish() }

    private val isPlaying get() = z.e == 3 && playWhenReady

    fun h(): Long = if (z.e == 3 || z.e == 4) durationMs else 0
    fun j(): Long = durationMs
    fun s(): Int = 0
    fun l(): Long = if (isPlaying) (positionMs + SystemClock.uptimeMillis() - anchor).coerceAtMost(durationMs) else positionMs

    fun a(fromIndex: Int, toIndex: Int) = l.subList(fromIndex, toIndex).clear()
    fun a(timeline: z0, windowIndex: Int, positionMs: Long): Pair<Any, Long>? =
        timeline.uid(windowIndex)?.let { Pair(it, positionMs) }
    fun a(info: k0_2, timeline: z0, periodPosition: Pair<Any, Long>?) =
        k0_2(timeline, k0_2.a_2(periodPosition?.first ?: info.b_4.a), info.e, info.error)
    fun a(info: k0_2): Long = i_2.a(l())

    fun a(info: k0_2, operationAcks: Int, playWhenReadyChangeReason: Int, positionDiscontinuity: Boolean, mediaItemTransition: Boolean, discontinuityReason: Int, discontinuityWindowStartPositionUs: Long, mediaItemTransitionReason: Int) =
        update(info)

    internal fun playWhenReady(play: Boolean) {
        if (play == playWhenReady) return
        val wasPlaying = isPlaying
        positionMs = l()
        anchor = SystemClock.uptimeMillis()
        playWhenReady = play
        listeners.forEach { it.a(play, z.e) }
        playingChanged(wasPlaying)
    }

    internal fun seekTo(ms: Long) {
        positionMs = if (durationMs == TIME_UNSET) ms.coerceAtLeast(0) else ms.coerceIn(0, durationMs)
        anchor = SystemClock.uptimeMillis()
        if (z.e == 4 && positionMs < durationMs) update(z.a(3)) else scheduleEnd()
    }

    internal fun stop(reset: Boolean) {
        if (reset) positionMs = 0
        h.cancel()
        update(z.a(1))
    }

    internal fun release() {
        released = true
        h.cancel()
        handler.removeCallbacks(end)
        listeners.clear()
    }

    internal fun loaded(duration: Long, width: Int, height: Int) {
        if (released) return
        durationMs = duration
        owner.s = e0_2(width, height)
        update(z.a(3))
        owner.renderedFirstFrame()
    }

    internal fun failed(error: n_2) {
        if (released) return
        update(z.a(1).a(error))
        listeners.forEach { it.b(error) }
    }

    private fun update(info: k0_2) {
        val wasPlaying = isPlaying
        if (!wasPlaying && info.e == 3) anchor = SystemClock.uptimeMillis() else if (wasPlaying) positionMs = l()
        val changed = info.e != z.e
        z = info
        if (changed) listeners.forEach { it.a(playWhenReady, info.e) }
        playingChanged(wasPlaying)
    }

    private fun playingChanged(wasPlaying: Boolean) {
        if (wasPlaying != isPlaying) listeners.forEach { it.e(isPlaying) }
        scheduleEnd()
    }

    private fun scheduleEnd() {
        handler.removeCallbacks(end)
        if (isPlaying) handler.postDelayed(end, (durationMs - l()).coerceAtLeast(0))
    }

    private fun finish() {
        positionMs = durationMs
        update(z.a(4))
    }
}

/** The player's internals: they take the playlist and load the first source's media header. */
class r_2(private val player: p_2, private val looper: Looper) {
    class a_2(val holders: List<g0_2.c_2>, val shuffleOrder: w0_2, val windowIndex: Int, val startPositionUs: Long)

    val h = b0_2(looper) { what, obj -> handle(what, obj) }
    private var sources: List<g0_2.c_2> = emptyList()
    private var generation = 0

    fun cancel() {
        generation++
    }

    private fun handle(what: Int, obj: Any?) {
        when (what) {
            17 -> sources = (obj as a_2).holders
            0 -> load(sources.firstOrNull()?.a?.source ?: return)
        }
    }

    private fun load(source: o_2) {
        val current = ++generation
        val result = Handler(looper)
        thread(name = "player-loader") {
            val outcome = try {
                val connection = URL(source.uri).openConnection() as HttpURLConnection
                try {
                    if (connection.responseCode != 200) throw n_2("HTTP ${connection.responseCode} for ${source.uri}", 2004)
                    readHeader(connection.inputStream.use { it.readBytes() })
                } finally {
                    connection.disconnect()
                }
            } catch (e: n_2) {
                e
            } catch (e: Exception) {
                n_2(e.toString(), 2001)
            }
            result.post {
                if (current != generation) return@post
                if (outcome is n_2) player.failed(outcome) else (outcome as Triple<*, *, *>).let {
                    player.loaded(it.first as Long, it.second as Int, it.third as Int)
                }
            }
        }
    }

    /** Duration (ms) from 'mvhd' and video size from the first 'tkhd' with one. */
    private fun readHeader(data: ByteArray): Triple<Long, Int, Int> {
        val buffer = ByteBuffer.wrap(data)
        var duration = -1L
        var width = 0
        var height = 0
        fun walk(from: Int, to: Int) {
            var at = from
            while (at + 8 <= to) {
                val size = buffer.getInt(at).toLong() and 0xffffffffL
                val end = at + size
                if (size < 8 || end > to) return
                val version1 = data[at + 8].toInt() == 1
                when (String(data, at + 4, 4, Charsets.US_ASCII)) {
                    "moov", "trak" -> walk(at + 8, end.toInt())
                    "mvhd" -> {
                        val scale = buffer.getInt(at + if (version1) 28 else 20)
                        val units = if (version1) buffer.getLong(at + 32) else buffer.getInt(at + 24).toLong() and 0xffffffffL
                        duration = units * 1000 / scale
                    }
                    "tkhd" -> if (width == 0) {
                        val sizeAt = at + if (version1) 96 else 84
                        width = buffer.getInt(sizeAt) shr 16
                        height = buffer.getInt(sizeAt + 4) shr 16
                    }
                }
                at = end.toInt()
            }
        }
        walk(0, data.size)
        if (duration <= 0) throw n_2("No MP4 movie header", 3001)
        return Triple(duration, width, height)
    }
}
