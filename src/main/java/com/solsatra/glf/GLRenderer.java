package com.solsatra.glf;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's frame callbacks, which take no GL arguments; the platform's render thread reaches
 * them through the default methods.
 */
interface GLRenderer extends android.opengl.GLSurfaceView.Renderer {

	void onDrawFrame();

	void onSurfaceChanged(int width, int height);

	void onSurfaceCreated();

	default void onDrawFrame(GL10 gl) {
		onDrawFrame();
	}

	default void onSurfaceChanged(GL10 gl, int width, int height) {
		onSurfaceChanged(width, height);
	}

	default void onSurfaceCreated(GL10 gl, EGLConfig config) {
		onSurfaceCreated();
	}
}
