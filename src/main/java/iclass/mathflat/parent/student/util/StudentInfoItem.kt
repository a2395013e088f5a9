/*
 * Holds one student's profile; the two Int display flags are read as booleans by the getters
 * below, which PreferenceUser.setStudentInfo stores.
 */
package iclass.mathflat.parent.student.util

import java.io.Serializable

data class StudentInfoItem(
    var i_id: String,
    var i_name: String,
    var birthDate: String,
    var mbti: String,
    var school: String,
    var schoolType: String,
    var grade: Int,
    var telephone: String,
    var DisplayAnswer: Int,
    var DisplaySolutionAfterScoring: Int
) : Serializable {
    /**
     * Any nonzero value counts as true, e.g. 1 or 2 gives true and 0 gives false.
     */
    val displayAnswerConvertBoolean: Boolean
        get() {
            return DisplayAnswer != 0
        }

    val displaySolutionAfterScoringConvertBoolean: Boolean
        get() {
            return DisplaySolutionAfterScoring !=0
        }
}
