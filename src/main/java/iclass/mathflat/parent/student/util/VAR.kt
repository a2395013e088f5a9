package iclass.mathflat.parent.student.util

import android.graphics.Rect

object VAR {
    const val VERSION = "1.0"

    var push_just_sent = false

    /* 어플리케이션 전체 및 화면 공통 정보 */

    var actionbarNewsRect = Rect()
    var actionbarMessageRect = Rect()

    private val NewsScrollY = 0f
}
