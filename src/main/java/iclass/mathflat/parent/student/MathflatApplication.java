/*
 * Holds the process-wide objects. onCreate stores this instance and derives isDebug from the
 * manifest's debuggable flag. It creates the PreferenceUser and NewMath that screens fetch through
 * getInstance(), records the screen density, and initialises DroidNet and Fresco.
 */
package iclass.mathflat.parent.student;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.droidnet.DroidNet;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;

import iclass.mathflat.parent.student.newmath.NewMath;
import iclass.mathflat.parent.student.util.DisplayInfo;
import iclass.mathflat.parent.student.util.PreferenceUser;

public class MathflatApplication extends Application {

	/**
	 * Set in onCreate, which Android runs before any activity is created; getInstance() returns it
	 * for the rest of the process.
	 */
	public static MathflatApplication instance;
	// 디버그 빌드에서만 요청과 응답을 로그로 남긴다.
	public static boolean isDebug = false;

	private PreferenceUser preferenceUser;
	private NewMath newMath;

	public static MathflatApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		preferenceUser = new PreferenceUser(this);
		newMath = new NewMath();
		DisplayInfo.DENSITY = getResources().getDisplayMetrics().density;
		DroidNet.init(this);
		// Fresco is set to use Java transcoding and buffer memory chunks with native code
		// disabled, so its image pipeline avoids its native libraries.
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
				.setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
				.setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
				.experiment().setNativeCodeDisabled(true)
				.build(), null, false);
	}

	public PreferenceUser getPreferenceUser() {
		return preferenceUser;
	}

	public NewMath getNewMath() {
		return newMath;
	}
}
