/*
 * Holds two integers that are fixed at 0 in every instance.
 */
package ui.banner

class IntPair {
    val first: Int = 0
    val second: Int = 0
}
