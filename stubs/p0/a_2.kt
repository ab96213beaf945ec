// Stand-in for the utilities of the player library bundled under obfuscated names (p0.*):
// assertions and the handler that carries messages to the player's internals.
package p0

import android.os.Handler
import android.os.Looper

object a_2 {
    fun b(expression: Boolean) = check(expression)
}

class b0_2(looper: Looper, private val target: (Int, Any?) -> Unit) {
    private val handler = Handler(looper)

    fun a(what: Int, obj: Any?) = a_2(what, obj)

    fun d(what: Int) = a_2(what, null)

    inner class a_2(private val what: Int, private val obj: Any?) {
        /** Sends the message; it is handled on the looper. */
        fun b() {
            handler.post { target(what, obj) }
        }
    }
}
