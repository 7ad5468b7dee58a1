package com.solsatra.glf;

/**
 * Picks the EGL config for the view; the platform's chooser interface under the package's name.
 */
interface EGLConfigChooser extends android.opengl.GLSurfaceView.EGLConfigChooser {
}
