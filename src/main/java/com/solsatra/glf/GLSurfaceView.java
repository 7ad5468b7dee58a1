package com.solsatra.glf;

import android.content.Context;

/**
 * The engine's GL view, on the platform's GLSurfaceView: its render thread, EGL set-up and
 * factories are the platform's, and pausing and resuming go by the names GL2JNIActivity calls.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context) {
		super(context);
	}

	public void onPauseView() {
		onPause();
	}

	public void onResumeView() {
		onResume();
	}
}
