/*
 * Fresco listener that, once the final image arrives, sets its view's height to the image height
 * times scale; intermediate images and failures are only logged.
 */
package iclass.mathflat.parent.student.util.imageview

import android.graphics.drawable.Animatable
import android.util.Log
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class MathFLATImageController(var draweeView: SimpleDraweeView, private var scale: Float = 1f) : BaseControllerListener<ImageInfo>() {

    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, anim: Animatable?) {
        // Without image info there is no height to use, so the view keeps its current size.
        if (imageInfo == null) {
            return
        }
        val qualityInfo = imageInfo.qualityInfo
        Log.d(javaClass.toString(), "${imageInfo.width}  ${imageInfo.height}  ${qualityInfo.quality}  ${qualityInfo.isOfGoodEnoughQuality}  ${qualityInfo.isOfFullQuality}")
        updateViewSize(draweeView, imageInfo, scale)
    }

    override fun onIntermediateImageSet(id: String, imageInfo: ImageInfo?) {
        Log.d(javaClass.toString(), "Intermediate image received")
    }

    override fun onFailure(id: String, throwable: Throwable) {
        Log.e(javaClass.toString()+throwable, "Error loading $id,")
    }

    companion object {
        /**
         * Sets the view height to the image height multiplied by scaleSize
         */
        private fun updateViewSize(simpleDraweeView: SimpleDraweeView, imageInfo: ImageInfo, scaleSize: Float) {
            // For example, an image 400 pixels high with scale 1.5 gives a height of 600, and
            // toInt truncates any fraction.
            simpleDraweeView.layoutParams.height = (imageInfo.height * scaleSize).toInt()
            // Changing layoutParams alone does not re-measure the view; requestLayout makes the
            // new height take effect.
            simpleDraweeView.requestLayout()
        }
    }

}
