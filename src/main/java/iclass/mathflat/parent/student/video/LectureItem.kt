/*
 * Immutable lecture record, Serializable with a fixed serialVersionUID of 1 so it can be put in
 * Intent extras or Bundles.
 */
package iclass.mathflat.parent.student.video

import java.io.Serializable

data class LectureItem (
    val patternCode: String?,
    val youtubeCode: String,
    val lectureTime: Int,
    val subject: String?,
    val source: String?,
    val isWatch: Boolean): Serializable {
    companion object {
        private const val serialVersionUID: Long = 1
    }
}
