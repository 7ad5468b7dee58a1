/*
 * Supplies GLSurfaceView with an OpenGL ES 2 context and, in the same call, as many extra contexts
 * as GL2JNILib.getNumExtraContext() reports, each with its own pbuffer surface. The EGL handle,
 * display and both arrays are stored on the view, and destroyContext walks those arrays, so it
 * relies on createContext having run first for the same view.
 */
package com.solsatra.glf;

import android.opengl.GLSurfaceView.EGLContextFactory;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Makes the view's ES2 context, plus the extra contexts the engine asks for, shared with it and
 * each with a 1x1 pbuffer surface; the view keeps them for setCurrentContext.
 */
class ContextFactory implements EGLContextFactory {
	private final GL2JNIView view;

	ContextFactory(GL2JNIView view) {
		this.view = view;
	}

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
		// One attribute list serves every context: GL2JNIView.contextClientVersion is paired with
		// the value 2, and EGL_NONE ends the list.
		int[] attribs = {GL2JNIView.contextClientVersion, 2, EGL10.EGL_NONE};
		EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
		// A count of zero leaves both arrays empty, so no extra context is made and the loop in
		// destroyContext does nothing.
		int count = GL2JNILib.getNumExtraContext();
		view.egl = egl;
		view.eglDisplay = display;
		view.eglContexts = new EGLContext[count];
		view.eglSurfaces = new EGLSurface[count];
		for (int i = 0; i < count; i++) {
			view.eglContexts[i] = egl.eglCreateContext(display, config, context, attribs);
			view.eglSurfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.pbufferAttribs);
		}
		GL2JNIView.checkEglError("createContext", egl);
		return context;
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
		for (int i = 0; i < view.eglContexts.length; i++) {
			egl.eglDestroySurface(display, view.eglSurfaces[i]);
			egl.eglDestroyContext(display, view.eglContexts[i]);
		}
		egl.eglDestroyContext(display, context);
	}
}
