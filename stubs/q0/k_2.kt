// Stand-in for the video listener of the player library bundled under obfuscated names (q0.*).
package q0

interface k_2 {
    /** The first frame was rendered. */
    fun a() {}
}
