/*
 * Appends '/' unless already present, e.g. "a" becomes "a/"; an empty string throws.
 */
package iclass.mathflat.parent.student.util

val String.appendingTrailingSlash: String
    get() {
        return if (last() != '/') {
            "${this}/"
        } else {
            this
        }
    }
