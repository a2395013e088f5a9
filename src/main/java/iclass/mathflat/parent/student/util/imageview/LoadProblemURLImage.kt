/*
 * Builds problem image URLs from a stored path and an image type, and loads them into a Fresco
 * SimpleDraweeView whose height MathFLATImageController then fits. Both loader overloads follow
 * the same path. getURL composes the address, and the address is parsed to a Uri. A new controller
 * is then built that reuses the view's old controller and attaches the resizing listener, and it
 * is set on the view.
 */
package iclass.mathflat.parent.student.util.imageview

import iclass.mathflat.parent.student.InitSet
import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import kotlin.jvm.JvmStatic

object LoadProblemURLImage {

    @JvmStatic
    fun loader(view: SimpleDraweeView, problemUrl: String, type: String?, unitCode: Int, scaleValue: Float) {

        val index = 1
        val scaleSize = scaleValue

        var url = getURL(problemUrl, type, unitCode, index)

        val controllerListener = MathFLATImageController(view, scaleSize)

        val uri = Uri.parse(url)

        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setControllerListener(controllerListener)
            .setUri(uri).build()

        // Set the Controller to DraweeView
        view.controller = controller

    }

    @JvmStatic
    fun loader(view: SimpleDraweeView, problemUrl: String, type: String?, unitCode: Int, scaleValue: Float, index: Int) {

        val scaleSize = scaleValue

        var url = getURL(problemUrl, type, unitCode, index)

        val controllerListener = MathFLATImageController(view, scaleSize)

        val uri = Uri.parse(url)

        val controller = Fresco.newDraweeControllerBuilder()
            .setOldController(view.controller)
            .setControllerListener(controllerListener)
            .setUri(uri).build()

        // Set the Controller to DraweeView
        view.controller = controller

    }
    @JvmStatic
    fun getURL(problemUrl: String, type: String?, unitCode: Int, index: Int): String {
        return getURL(problemUrl, type, unitCode, index,0, true)
    }
    @JvmStatic
    fun getURL(problemUrl: String, type: String?, unitCode: Int, index: Int, year: Int, concatTail: Boolean): String {
        // Inserts a d/ directory after math_problems/, so a path /math_problems/7/ becomes
        // /math_problems/d/7/ before the host is added.
        val problem = problemUrl.replace("math_problems/", "math_problems/d/")
        var url = InitSet.host("https://s3.ap-northeast-2.amazonaws.com/mathflat$problem")

        // The type picks the file name appended to the base: q and p both map to p.png, and a and
        // a_cut both map to a.png. A null or unknown type replaces the whole URL with an empty
        // string.
        when (type) {
            "a" -> url +=  "a.png"
            "a_cut" -> url = "${url}a.png"
            "s" -> url +=  "s.png"
            "q" -> url += "p.png"
            "p" -> url += "p.png"
            "h" -> url += "h.png"
            else -> url = ""
        }
        return url
    }
}
