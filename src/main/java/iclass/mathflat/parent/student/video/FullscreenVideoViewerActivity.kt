/*
 * Plays a video full screen from a URL and a start position passed in the launching Intent. On
 * back press it hands the current playback position back to the caller as the activity result.
 */
package iclass.mathflat.parent.student.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.MediaController
import android.widget.VideoView
import iclass.mathflat.parent.student.R

class FullscreenVideoViewerActivity : Activity() {
    lateinit var fullVideoView: VideoView

    var mURL: String? = null
    var mPosition:Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_fullscreen)
        val intent = intent
        if (intent != null) {
            mURL = intent.getStringExtra("URL")     // URL
            mPosition = intent.getIntExtra("Position", 0)    // playing position
            fullVideoView = findViewById<VideoView>(R.id.video_fullscreenView)
            fullVideoView.setMediaController(MediaController(this))
            fullVideoView.setVideoURI(Uri.parse(mURL))
            fullVideoView.requestFocus()
            // Seeking before start resumes playback where the caller left off; a missing Position
            // extra starts from 0.
            fullVideoView.seekTo(mPosition)
            fullVideoView.start()
        }
    }

    override fun onBackPressed() {
        //플레이중이던 비디오의 position값을 넘겨준다.
        val position = fullVideoView.currentPosition
        val intent = Intent()
        intent.putExtra("Position", position)
        // The caller receives result code 1001 with the position in the Position extra, the same
        // key it used to send the start position.
        setResult(USER_FINISH, intent)

        super.onBackPressed()
    }

    companion object {
        private const val USER_FINISH = 1001
    }
}
