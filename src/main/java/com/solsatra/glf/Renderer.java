/*
 * Drives the native game from the GLSurfaceView render thread. onSurfaceCreated reports a state
 * change and onSurfaceChanged forwards landscape sizes. onDrawFrame feeds the controller's right
 * stick and runs one native step per frame.
 */
package com.solsatra.glf;

import static com.solsatra.glf.GL2JNIView.TAG;

import android.util.Log;
import android.view.MotionEvent;

import com.solsatra.android.GAND.GloftKRHP.GameActivity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class Renderer implements android.opengl.GLSurfaceView.Renderer
{	
	// ----------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------
	//
	//		Renderer::onSurfaceLost
	//
	// ----------------------------------------------------------------------------------
	// ----------------------------------------------------------------------------------	
	private static void onSurfaceLost()
	{
		Log.e(TAG, String.format("Renderer::onSurfaceLost()"));
	}
	
	/**
	 * frameDone is false while a frame is in progress and true after step returns.
	 */
	@Override
	public final void onDrawFrame(GL10 gl)
	{
        GL2JNIView.frameDone = false;
        // Right stick axes are read only when the controller is connected and present, and
        // forwarded only once the game has started.
        if (GameActivity.IsPowerAConnected() && null != GameActivity.current && null != GameActivity.current.controller) {
            float x = GameActivity.current.controller.getAxisValue(MotionEvent.AXIS_Z);
            float y = GameActivity.current.controller.getAxisValue(MotionEvent.AXIS_RZ);                                 
            if (GL2JNIActivity.instance.gameStarted) {
                GL2JNILib.nativeSetPowerARightJoystick(x, y);
            }
        }
		GL2JNILib.step();
        GL2JNIView.frameDone = true;
	}
		
	@Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
    	Log.d(TAG, String.format("Renderer::onSurfaceChanged(%d, %d)", width, height));
    	
        // Portrait and square sizes are dropped: 1920x1080 is forwarded, 1080x1920 is not.
        if(width>height) // only resize for landscape dimensions
        	GL2JNILib.resize(width, height);
    }
    
	@Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    	Log.d(TAG, String.format("Renderer::onSurfaceCreated()"));
    	
    	// Runs on every surface creation, before the first onSurfaceChanged for that surface.
    	GL2JNILib.stateChanged(true);
    }

}
