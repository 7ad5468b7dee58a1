/*
 * Creates the window surface GLSurfaceView draws into and records it on the view, so other code
 * can reach the same surface.
 */
package com.solsatra.glf;

import android.opengl.GLSurfaceView.EGLWindowSurfaceFactory;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes and drops the view's window surface, which the view keeps as eglSurface.
 */
class WindowSurfaceFactory implements EGLWindowSurfaceFactory {
	private final GL2JNIView view;

	WindowSurfaceFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
		view.eglSurface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
		return view.eglSurface;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
		egl.eglDestroySurface(display, surface);
		// Cleared after destruction, so code that reads view.eglSurface sees null instead of a
		// destroyed handle.
		view.eglSurface = null;
	}
}
