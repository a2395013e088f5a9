/*
 * Holds one global mutable density value that stays zero until some code assigns it.
 */
package iclass.mathflat.parent.student.util

object DisplayInfo {
    @JvmField
    var DENSITY: Float = 0.toFloat()
}
