// Stand-in for the media sources of the player library bundled under obfuscated names (b0.*).
package b0

import b.z0

/** A progressive media source: the media at uri. */
class o_2(val uri: String)

/** A source that stands in for its media until it is prepared: one window, no duration yet. */
class l_2(val source: o_2) {
    val n: z0 = z0(1)
}
