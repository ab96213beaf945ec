// Stand-in for the extractors factory of the player library bundled under obfuscated names (h.*).
package h

class f_2
