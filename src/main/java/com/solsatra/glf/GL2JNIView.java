/*
 * Sets up the GLSurfaceView that hosts the native renderer and routes input and focus to
 * GL2JNILib. The constructor installs the context and window surface factories, a ConfigChooser
 * and a Renderer, so GLSurfaceView asks ConfigChooser for a config before any frame reaches
 * Renderer. checkEglError is shared with ConfigChooser, and setCurrentContext binds matching
 * entries of the eglContexts and eglSurfaces arrays. Touch events become numeric action codes for
 * GL2JNILib.touchEvent. Focus changes pause or resume the native side through the paused flag on
 * GL2JNIActivity.instance.
 */
package com.solsatra.glf;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GL2JNIView extends GLSurfaceView {
    /**
     * Cleared and set by Renderer.onDrawFrame around each native step.
     */
    public static boolean frameDone = false;

static int contextClientVersion = 0x3098 ;

// attributes for a 1x1 surface
static int[] pbufferAttribs = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};

private static final boolean DEBUG = false;

static String TAG = "GLF";

/**
 * Last window focus state accepted by onWindowFocusChanged; a skipped change leaves it untouched.
 */
public static boolean hasFocus = true;

EGL10 egl = null;
EGLDisplay eglDisplay = null;
EGLSurface eglSurface = null;
/**
 * Indexed together with eglSurfaces by setCurrentContext; entry i of each array forms one binding.
 */
EGLContext eglContexts[] = null;
EGLSurface eglSurfaces[] = null;
private com.solsatra.glf.Renderer mRenderer = null;

private static QueuedEvent eventQueue[] = new QueuedEvent[64];
private static int queueSize = 0; 
private static final int MAX_CONTEXTS = 64;

// EGL_NV_coverage_sample attributes
static int coverageBuffersAttr = 0x30E0;
static int coverageSamplesAttr = 0x30E1;
static int coverageSpecAttr = 0x30E2;
static int coverageSpecValue = 0x30E3;
// EGL_OPENGL_ES2_BIT
static int glesRenderableBit = 4;

public GL2JNIView(Context context, boolean translucent) {
	super(context);
	setFocusable(true);
	setFocusableInTouchMode(true);
	Log.d(TAG, "GL2JNIView::GL2JNIView");

	// Asks GLSurfaceView to keep the EGL context while the view is paused.
	setPreserveEGLContextOnPause(true);
	Log.d(TAG, "GL2JNIView::init");
	if (translucent) {
		this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}
	// GLSurfaceView accepts these setters only before setRenderer, so this order is required.
	setEGLContextFactory(new ContextFactory(this));
	setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
	setEGLConfigChooser(new ConfigChooser());
	mRenderer = new com.solsatra.glf.Renderer();
	setRenderer(mRenderer);
}

private void initView(boolean translucent) {
    Log.d(TAG, "GL2JNIView::init");
    if (translucent) {
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);    
    }
    setEGLContextFactory(new ContextFactory(this));
    setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));
    setEGLConfigChooser(new ConfigChooser());
    mRenderer = new com.solsatra.glf.Renderer();
    setRenderer(mRenderer);
}

private com.solsatra.glf.Renderer getRenderer() {
	return mRenderer;
}

// Consecutive EGL errors seen; past 100 the check is skipped and reports success
private static int eglErrorCount = 0;
    
/**
 * Drains the EGL error queue, logging each code, and returns false if any error was found. Past
 * 100 errors in one drain it returns true and leaves the count set. The next call then skips the
 * query, resets the count and reports success, and the call after that checks again.
 */
static boolean checkEglError(String prompt, EGL10 egl) {
	boolean success = true;
	if (eglErrorCount == 0) {		
	    int error;
	   
	    while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
	    	
	    	Log.e(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
	    	
	    	if (++eglErrorCount > 100) {
	    		
	    		Log.e(TAG, "eglGetError() bug detected! Further calls will be ignored (forced success)");
	    		
	    		return true;
	    	}
	    	
	    	success = false;
	    }
	}
	
    // Reached after a normal drain, so the next call starts checking from zero.
    eglErrorCount = 0;
    
    return success;
}

private static void touchEvent_UI(final int action, final int x, final int y, final int pointerId) {
	GL2JNILib.touchEvent(action, x, y, pointerId);
}

 public final boolean setCurrentContext(int context)
    {
    	Log.i(TAG, "GL2JNIView::setCurrentContext");
	boolean res;

	try {
		// A negative index releases the current context and surfaces; this path skips the error
		// check.
		if (context < 0) 
		{
			res = egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		} 
		else
		{
			// The same surface serves as both draw and read target.
			res = egl.eglMakeCurrent(eglDisplay, eglSurfaces[context], eglSurfaces[context], eglContexts[context]);
	    	
			checkEglError("setCurrentContext(" + context + ")", egl);
		
			if (!res)
				Log.e(TAG, "setCurrentContext(" + context + ") failed");
		}
	
		return res;
	} 
	catch (Exception e) 
	{
		Log.e(TAG, "exception caught in setCurrentContext:");
		Log.e(TAG, Log.getStackTraceString(e));
	}

	return false;
    }

@Override
public boolean onTouchEvent (MotionEvent event){
		
		int tActionType = 0;
		
			int action = event.getAction();
	
			int actionCode = action & MotionEvent.ACTION_MASK;
	
			int points = event.getPointerCount();
			
			// Pointer index of a POINTER_DOWN or POINTER_UP action, taken from the high bits of
			// the action.
			int pointerIndex = (action  & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			
			event.getEventTime();
			
			// The base code is 3 for touchpad input on a zeusDevice and 0 otherwise. Move adds 2,
			// down adds 1 and up adds 0, so a touchpad drag sends 5 and a screen tap sends 1 then
			// 0.
			if(GL2JNILib.zeusDevice){
				if (InputDevice.SOURCE_TOUCHPAD == event.getSource()){
					System.out.println("------InputDevice.SOURCE_TOUCHPAD");
					tActionType = 3;
				}
				else{
					System.out.println("---NOT---InputDevice.SOURCE_TOUCHPAD");
					tActionType = 0;
				}
			}
		
			
			// A move carries every active pointer, so each one is sent with its own id.
			if(action == MotionEvent.ACTION_MOVE){ //handles a move action for a touch and drag
				
				tActionType = tActionType + 2;
				
				for(pointerIndex = 0; pointerIndex < points; pointerIndex++)
					GL2JNILib.touchEvent(tActionType, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), event.getPointerId(pointerIndex));
		
			}
			else if(action == MotionEvent.ACTION_DOWN){ // first finger down
				tActionType = tActionType + 1;
				GL2JNILib.touchEvent(tActionType, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), event.getPointerId(pointerIndex));
				
			}
			else if(actionCode == MotionEvent.ACTION_POINTER_DOWN){ // handles a finger down action with one finger still on the screen
				
				tActionType = tActionType + 1;
				GL2JNILib.touchEvent(tActionType, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), event.getPointerId(pointerIndex));
				
			}
			else if(actionCode == MotionEvent.ACTION_POINTER_UP){ // handles a finger up action with one finger still on the screen
					
					tActionType = tActionType + 0;
					GL2JNILib.touchEvent(tActionType, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), event.getPointerId(pointerIndex));
					
			}
			else if(actionCode == MotionEvent.ACTION_UP){ // All points are up
						
					tActionType = tActionType + 0;
					GL2JNILib.touchEvent(tActionType, (int)event.getX(pointerIndex), (int)event.getY(pointerIndex), event.getPointerId(pointerIndex));
		}
			
		// Other actions, such as cancel, send nothing, yet the event is still reported as
		// consumed.
		return true;
	}

@Override
public void onWindowFocusChanged(boolean hasWindowFocus){
	
	// Consumes one focus change without recording it or passing it to the superclass.
	if(GL2JNIActivity.skipNextFocusChange){
		GL2JNIActivity.skipNextFocusChange = false;
		return;
	}
	
	hasFocus = hasWindowFocus; 
	
	super.onWindowFocusChanged(hasWindowFocus);
	
	// The paused flag stops onPause or onResume being sent twice in a row; nothing is sent before
	// the game starts.
	if(GL2JNIActivity.instance.gameStarted){
		if(hasWindowFocus && GL2JNIActivity.instance.paused) 
		{
			GL2JNILib.onResume();
			GL2JNIActivity.instance.paused = false;
		}
		else if(!hasWindowFocus && !GL2JNIActivity.instance.paused) 
		{
			GL2JNILib.onPause();
			GL2JNIActivity.instance.paused = true;
		}
	}
}

}
