/*
 * Persists the signed-in user's account, student and display settings in the private "login_info"
 * preferences file, one key per value. Two separate sets of keys coexist: the first setLoginData
 * overload with camel-case keys read by getters such as id and teacherID, and the second overload
 * with snake-case keys read by userId, teacherId, academyId, relationId and token. setStudentInfo
 * fills the keys that studentID, studentName, grade, schoolType and the display flags read. Every
 * write ends in apply(), so later reads see it at once while the disk write runs in the
 * background. logout wipes everything except the institute logo.
 */
package iclass.mathflat.parent.student.util

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class PreferenceUser(context: Context) {
    enum class NewMathMode {
        PROD, STAGING,
    }

    private val pref: SharedPreferences
    var newMathMode: NewMathMode
        get() = NewMathMode.values().firstOrNull { it.name == pref.getString("newMathMode", NewMathMode.PROD.name) } ?: NewMathMode.PROD
        set(value) {
            pref.edit().putString("newMathMode", value.name).apply()
        }

    var bookMode: Int
        get() = 0
        set(value) {
            pref.edit()
                .putInt("bookMode", value)
                .apply()
        }

    /**
     * Sets the flag that isShortCutMade reads; that getter defaults to false until this runs.
     */
    fun initShortCut() {
        pref.edit()
            .putBoolean("InitShortCut", true)
            .apply()
    }

    /**
     * Passing null to putString removes the key, so userType then returns its empty-string
     * fallback.
     */
    fun setType(userType: String?) {
        pref.edit()
            .putString("userType", userType)
            .apply()
    }

    fun setParentID(userParentID: String?) {
        pref.edit()
            .putString("userParentID", userParentID)
            .apply()
    }

    fun setChapterBig(chapterBig: String?) {
        pref.edit()
            .putString("chapterBig", chapterBig)
            .apply()
    }

    /**
     * Writes the camel-case login keys in one edit; userPhone goes to "PhoneNumber", which both
     * phone and phoneNumber read, and none of these keys overlap the snake-case ones of the other
     * overload.
     */
    fun setLoginData(
        userID: String?,
        accountID: String?,
        userName: String?,
        userNickname: String?,
        userPhone: String?,
        userPicture: String?,
        userClassID: String?,
        userState: String?,
        regID: String?,
        userParentID: String?,
        teacherID: String?,
        chapterBig: String?,
        schoolType: String?
    ) {
        pref.edit()
            .putString("userID", userID)
            .putString("userAccountID", accountID)
            .putString("PhoneNumber", userPhone)
            .putString("userName", userName)
            .putString("userNickname", userNickname)
            .putString("userPicture", userPicture)
            .putString("userClassID", userClassID)
            .putString("userState", userState)
            .putString("reg_ID", regID)
            .putString("userParentID", userParentID)
            .putString("teacherID", teacherID)
            .putString("ChapterBig", chapterBig)
            .putString("SchoolType", schoolType)
            .apply()
    }

    /**
     * Writes the snake-case login keys in one edit; id here feeds userId, not id, and teacherId is
     * a separate entry from teacherID.
     */
    fun setLoginData(
        id: String,
        academyId: String,
        relationId: String?,
        teacherId: String?,
        instituteLogoUrl: String?,
        token: String?
    ) {
        pref.edit()
            .putString("user_id", id)
            .putString("academy_id", academyId)
            .putString("relation_id", relationId)
            .putString("teacher_id", teacherId)
            .putString("institute_logo_url", instituteLogoUrl)
            .putString("token", token)
            .apply()
    }

    /**
     * Reads the same "PhoneNumber" key as phone; the elvis fallback turns a null from getString
     * into an empty string.
     */
    val phoneNumber: String
        get() = pref.getString("PhoneNumber", "") ?: ""
    val regID: String
        get() = pref.getString("reg_ID", "") ?: ""
    /**
     * Backed by "userID" from the first setLoginData overload, not the "user_id" key behind
     * userId.
     */
    var id: String
        get() = pref.getString("userID", "") ?: ""
        set(value) {
            pref.edit()
                .putString("userID", value)
                .apply()
        }
    var userId: String
        get() = pref.getString("user_id", "") ?: ""
        set(userId) {
            pref.edit()
                .putString("user_id", userId)
                .apply()
        }
    val userType: String
        get() = pref.getString("userType", "") ?: ""
    /**
     * Defaults to 1 when no count has been stored.
     */
    var studentNumber: Int
        get() = pref.getInt("StudentNumber", 1)
        set(students_cnt) {
            pref.edit()
                .putInt("StudentNumber", students_cnt)
                .apply()
        }
    val isShortCutMade: Boolean
        get() = pref.getBoolean("InitShortCut", false)

    var accountID: String
        get() = pref.getString("userAccountID", "") ?: ""
        set(userAccountID) {
            pref.edit()
                .putString("userAccountID", userAccountID)
                .apply()
        }
    var name: String
        get() = pref.getString("userName", "") ?: ""
        set(userName) {
            pref.edit()
                .putString("userName", userName)
                .apply()
        }
    var nickname: String
        get() = pref.getString("userNickname", "") ?: ""
        set(userNickname) {
            pref.edit()
                .putString("userNickname", userNickname)
                .apply()
        }
    var picture: String
        get() = pref.getString("userPicture", "") ?: ""
        set(userPicture) {
            pref.edit()
                .putString("userPicture", userPicture)
                .apply()
        }
    var phone: String
        get() = pref.getString("PhoneNumber", "") ?: ""
        set(userPhone) {
            pref.edit()
                .putString("PhoneNumber", userPhone)
                .apply()
        }
    var classID: String
        get() = pref.getString("userClassID", "") ?: ""
        set(userClassID) {
            pref.edit()
                .putString("userClassID", userClassID)
                .apply()
        }
    var state: String
        get() = pref.getString("userState", "") ?: ""
        set(userState) {
            pref.edit()
                .putString("userState", userState)
                .apply()
        }
    /**
     * Also written by setStudentInfo under the same "StudentName" key.
     */
    var studentName: String
        get() = pref.getString("StudentName", "") ?: ""
        set(studentName) {
            pref.edit()
                .putString("StudentName", studentName)
                .apply()
        }
    var teacherID: String
        get() = pref.getString("teacherID", "") ?: ""
        set(teacherID) {
            pref.edit()
                .putString("teacherID", teacherID)
                .apply()
        }
    /**
     * Returns "M" when the key is absent; setStudentInfo overwrites it with the student's school
     * type.
     */
    val schoolType: String
        get() = pref.getString("SchoolType", "M") ?: ""
    /**
     * Defaults to 1 when no semester has been stored.
     */
    var semester: Int
        get() = pref.getInt("semester", 1)
        set(semester) {
            pref.edit()
                .putInt("semester", semester)
                .apply()
        }
    /**
     * Defaults to 7 when unset; setStudentInfo writes the same "Grade" key.
     */
    var grade: Int
        get() = pref.getInt("Grade", 7)
        set(grade) {
            pref.edit()
                .putInt("Grade", grade)
                .apply()
        }
    var studentID: String
        get() = pref.getString("StudentID", "") ?: ""
        set(iID) {
            pref.edit()
                .putString("StudentID", iID)
                .apply()
        }
    var classCode: String
        get() = pref.getString("ClassCode", "") ?: ""
        set(classCode) {
            pref.edit()
                .putString("ClassCode", classCode)
                .apply()
        }
    /**
     * Defaults to true, so answers show until this setter or setStudentInfo stores false.
     */
    var isDisplayAnswer: Boolean
        get() = pref.getBoolean("DisplayAnswer", true)
        set(DisplayAnswer) {
            pref.edit()
                .putBoolean("DisplayAnswer", DisplayAnswer)
                .apply()
        }
    var isDisplaySolutionAfterScoring: Boolean
        get() = pref.getBoolean("DisplaySolutionAfterScoring", true)
        set(DisplaySolutionAfterScoring) {
            pref.edit()
                .putBoolean("DisplaySolutionAfterScoring", DisplaySolutionAfterScoring)
                .apply()
        }
    /**
     * False until set, and logout clears this key too, so the agreement reads as not given again
     * after logging out.
     */
    var isAgreed: Boolean
        get() = pref.getBoolean("LicenseAgreed", false)
        set(agreed) {
            pref.edit()
                .putBoolean("LicenseAgreed", agreed)
                .apply()
        }

    // Clears all stored data but keeps the institute logo
    fun logout() {
        // Read the logo first, because clear() drops every key including it.
        val log = instituteLogoUrl
        pref.edit().clear().apply()
        // apply() updates the in-memory values immediately and edits commit in call order, so this
        // write lands after the clear and survives.
        instituteLogoUrl = log
    }

    /**
     * Copies one StudentInfoItem into the student keys in a single edit, turning its Int display
     * flags into booleans through the item's getters (nonzero means true), then logs the student
     * ID.
     */
    fun setStudentInfo(studentInfo: StudentInfoItem) {
        val i_id = studentInfo.i_id
        val i_name = studentInfo.i_name
        val birthdate = studentInfo.birthDate
        val mbti = studentInfo.mbti
        val school = studentInfo.school
        val schooltype = studentInfo.schoolType
        val grade = studentInfo.grade
        val t_phone = studentInfo.telephone
        val displayAnswer = studentInfo.displayAnswerConvertBoolean
        val displaySolutionAfterScoring = studentInfo.displaySolutionAfterScoringConvertBoolean
        pref.edit()
            .putString("StudentID", i_id)
            .putString("StudentName", i_name)
            .putString("BirthDate", birthdate)
            .putString("MBTI", mbti)
            .putString("School", school)
            .putString("SchoolType", schooltype)
            .putInt("Grade", grade)
            .putString("Telephone", t_phone)
            .putBoolean("DisplayAnswer", displayAnswer)
            .putBoolean("DisplaySolutionAfterScoring", displaySolutionAfterScoring)
            .apply()
        Log.i(javaClass.toString(), "# StudentID : $i_id")
    }

    var academyId: String
        get() = pref.getString("academy_id", "") ?: ""
        set(academyId) {
            pref.edit()
                .putString("academy_id", academyId)
                .apply()
        }
    var relationId: String
        get() = pref.getString("relation_id", "") ?: ""
        set(relationId) {
            pref.edit()
                .putString("relation_id", relationId)
                .apply()
        }
    var teacherId: String
        get() = pref.getString("teacher_id", "") ?: ""
        set(teacherId) {
            pref.edit()
                .putString("teacher_id", teacherId)
                .apply()
        }
    var instituteLogoUrl: String
        get() = pref.getString("institute_logo_url", "") ?: ""
        set(logoUrl) {
            pref.edit()
                .putString("institute_logo_url", logoUrl)
                .apply()
        }
    /**
     * Read from the key written by the second setLoginData overload; empty before login and after
     * logout.
     */
    var token: String
        get() = pref.getString("token", "") ?: ""
        set(token) {
            pref.edit()
                .putString("token", token)
                .apply()
        }

    companion object {
        const val BOOK_MODE_BASIC = 0
        const val BOOK_MODE_INPUT = 1
    }

    init {
        // No property initializer reads pref, so assigning it in this trailing init block is
        // enough; accessors only run after construction.
        pref = context.getSharedPreferences("login_info", Context.MODE_PRIVATE)
    }
}
