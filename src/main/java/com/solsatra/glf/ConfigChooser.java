/*
 * Chooses the EGL framebuffer configuration for the GLSurfaceView. chooseConfig first triggers
 * GL2JNILib setup and logs the EGL vendor, version and extensions. It then copies GL2JNILib's
 * color, depth, stencil and sample settings into the instance fields. Next it counts and lists the
 * configs that match either the coverage spec or the plain spec, and hands that list to
 * chooseMatchingConfig. chooseMatchingConfig filters by exact color sizes and minimum stencil and
 * depth, lowering the depth target until something fits, then ranks the survivors by coverage
 * samples. logConfigs and printConfig dump the attribs table using attribNames.
 */
package com.solsatra.glf;

import static com.solsatra.glf.GL2JNIView.TAG;
import static com.solsatra.glf.GL2JNIView.checkEglError;

import android.opengl.GLSurfaceView.EGLConfigChooser;
import android.util.Log;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

	class ConfigChooser implements EGLConfigChooser {

	
		
			/**
			 * Attribute/value pairs ending with EGL_NONE: at least 4 bits per color channel, the
			 * renderable bit from GL2JNIView, plus the coverage pair; used for listing only when
			 * GL2JNILib asks for multisample buffers and at least one config matches it.
			 */
			private static int coverageConfigSpec[] = {
	            EGL10.EGL_RED_SIZE, 4,
	            EGL10.EGL_GREEN_SIZE, 4,
	            EGL10.EGL_BLUE_SIZE, 4,
	            EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.glesRenderableBit,
	            GL2JNIView.coverageSpecAttr, GL2JNIView.coverageSpecValue,	
	            EGL10.EGL_NONE
	    };
		
		/**
		 * Targets copied from GL2JNILib by chooseConfig and read by chooseMatchingConfig;
		 * depthSize may be lowered there when no config offers the requested depth, and the
		 * lowered value stays in the field.
		 */
		private int redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize, sampleCount;
		/**
		 * Same minimums as coverageConfigSpec without the coverage pair; the fallback spec.
		 */
		private static int configSpec[] = {
			EGL10.EGL_RED_SIZE,	   4,
			EGL10.EGL_GREEN_SIZE,  4,
			EGL10.EGL_BLUE_SIZE,   4,
			EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.glesRenderableBit,
			EGL10.EGL_NONE
		};
	
		/**
		 * One-slot output array reused by every getConfigAttrib call, so calls on one instance
		 * must not overlap.
		 */
		private int[] valueBuffer = new int[1];
	
		public ConfigChooser() {
			Log.i(TAG,"ConfigChooser::ConfigChooser");
		}
	
		/**
		 * Reads one attribute of config; when the query fails it returns defaultValue and leaves
		 * the EGL error pending for the next checkEglError call.
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
	
			if (egl.eglGetConfigAttrib(display, config, attribute, valueBuffer)) {
				return valueBuffer[0];
			}
			
			return defaultValue;
		}
	
		private EGLConfig chooseMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] suitableConfigs, boolean coverageAA)
		{
			Log.i(TAG,"GL2JNIView::chooseConfig2");
	        	EGLConfig bestConfig = null;
	           
	       	// Sized to the whole input so every candidate could fit; only the first
	       	// compatibleCount slots are filled.
	       	EGLConfig compatibleConfigs[] = new EGLConfig[suitableConfigs.length];
	        	
	       	int compatibleCount = 0;
			
			// Repeats the scan with a smaller depthSize until something matches. Example:
			// depthSize 24 with color-matching configs of depth 16 and 0 gives no match and
			// bestDepth 16, so the second pass uses depthSize 16 and accepts the 16-bit config. A
			// pass either matches or, when bestDepth equals depthSize, breaks out.
			while (compatibleCount == 0) {
				// Largest depth among configs that match color and stencil but fall short of
				// depthSize; 0 when there are none.
				int bestDepth = 0;	
		        	
				for (EGLConfig candidateConfig : suitableConfigs)
		        	{
		            		int l_depth  = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_DEPTH_SIZE,   0);
		            		int l_stencil = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_STENCIL_SIZE, 0);
		            		
					int r = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_RED_SIZE,   0);
		            		int g = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_GREEN_SIZE, 0);
		            		int b = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_BLUE_SIZE,  0);
					int a = getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_ALPHA_SIZE, 0);


		            		// Color sizes must match exactly, so a 5/6/5 request rejects 8/8/8
		            		// configs; stencil and depth are only minimums.
		            		if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) 
		            		{
		                		if (l_stencil >= stencilSize)
		                		{
		                    			if (l_depth >= depthSize)
		                    			{	
			       				compatibleConfigs[compatibleCount++] = candidateConfig;	
		                    			}
		                    			else
		                    			{	
		                    				bestDepth = (bestDepth > l_depth)?bestDepth:l_depth;
		                    			}
		                		}
		            		}
				}
				
				// no exact match available, retry with the best depth found
				if (compatibleCount == 0)
				{
						Log.w(TAG,"Selected Depth=" + depthSize + " not available!\n");    
						// no config matches the color and stencil sizes at all
						if (bestDepth == depthSize)
							break;
						depthSize = bestDepth;            			                		
	            		Log.w(TAG,"Available Depth=" + depthSize + " !\n");    
				}
			}
	        	
	        	// Smallest distance so far between a config's coverage sample total and
	        	// sampleCount; starting at the maximum lets the first config with coverage samples
	        	// take it.
	        	int multismpMatch = Integer.MAX_VALUE;
	        	
	        	if (compatibleCount != 0)
	        	{
	        		
	        		// Default when nothing matches the sample count, e.g. when coverageAA is false
	        		// and sampleCount is nonzero, since every coverageSB is then 0.
	        		bestConfig = compatibleConfigs[0];
	        		
	        		 for (int i=0;i < compatibleCount ;i++)
	        		{
				     	int coverageSB = 0;
				     	
				     	if(coverageAA)
				     	{
		            			int coverageBuffers = getConfigAttrib(egl, display, compatibleConfigs[i], GL2JNIView.coverageBuffersAttr, 0);
		            			int coverageSamples  = getConfigAttrib(egl, display, compatibleConfigs[i], GL2JNIView.coverageSamplesAttr, 0);
	            				// Total coverage samples is buffers times samples; e.g. 1 buffer
	            				// of 5 samples gives 5.
	            				coverageSB = coverageBuffers * coverageSamples;

	            			}

					// An exact match ends the search; with coverageAA false and sampleCount 0 this
					// picks the first compatible config.
					if(sampleCount == coverageSB)	
					{
							bestConfig = compatibleConfigs[i];
							
							break; // found best case
					}

							
					// Otherwise keep the closest nonzero total: for sampleCount 4 and totals 2
					// then 5, distances 2 and 1 make the second config win.
					if(coverageSB > 0 && Math.abs((coverageSB - sampleCount)) < multismpMatch)			            	   
					{
						bestConfig = compatibleConfigs[i];
						multismpMatch = Math.abs((coverageSB - sampleCount));
					}
				     	
	        		}
	        	}
	        	
			// Null only when no config matched color and stencil, even after lowering depth.
			return bestConfig;
		}
		
		/**
		 * Logs every attribute in attribs for each config; attribNames is read with the same index
		 * j, so the two tables must keep the same length and order.
		 */
		private void logConfigs(EGL10 egl, EGLDisplay display, EGLConfig configs[])
		{
			int numConfigs = configs.length;
			Log.w(TAG, String.format("%d configurations\n", numConfigs));
			for (int i = 0; i < numConfigs; i++) 
			{
				Log.w(TAG, String.format("Configuration %d:\n", i));
				EGLConfig config = configs[i];	
				int value[] = new int[1];
				for (int j =0;j < attribs.length; j++) 
				{
					int attrib = attribs[j];
					String name = attribNames[j];
					// A failed query raises an EGL error; the else branch drains all pending
					// errors so checkEglError does not report them later.
					if (egl.eglGetConfigAttrib(display,config,attrib,value)) 
					{
						Log.w(TAG, String.format("  %s: %d\n", name, value[0]));
					} 
					else 
					{
					  // Clear the error and ignore
					  while (egl.eglGetError() != EGL10.EGL_SUCCESS)
					  	;
					}
				}
			}		
		}
		
		/**
		 * Same per-attribute dump as logConfigs, for a single config.
		 */
		private static void printConfig(EGL10 egl, EGLDisplay display, EGLConfig config) 
		{
			int value[] = new int[1];
			
			for (int j = 0; j < attribs.length; j++)
			{
				int attrib = attribs[j];
				String name = attribNames[j];
				if (egl.eglGetConfigAttrib(display, config, attrib, value)) 
				{
					Log.w(TAG, String.format("  %s: %d\n", name, value[0]));
				}
				else
				{
					// Clear the error and ignore
					while (egl.eglGetError() != EGL10.EGL_SUCCESS)
						;
				}	
			}
		}
		
		/**
		 * Picks the EGL config that matches the color, depth, stencil and
		 * coverage sample settings reported by GL2JNILib.
		 */
		@Override
		public final EGLConfig chooseConfig(EGL10 inst_egl, EGLDisplay display)
		{		
			EGLConfig configRet = null;
	        
			Log.i(TAG,"GL2JNIView::chooseConfig1");
	               
			// These run before colorBits, depthBits, stencilBits, multisampleCount and
			// multisampleBuffers are read below.
			GL2JNILib.initGL();
			GL2JNILib.InitViewSettings();
		
			//--------------------------------------------------------------
			// Get and print the available EGL capabilities and paramenters
			//--------------------------------------------------------------		
			String version_str = inst_egl.eglQueryString(display, EGL10.EGL_VENDOR);
			Log.w(TAG, "EGL Vendor" + version_str);		
			version_str = inst_egl.eglQueryString(display, EGL10.EGL_VERSION);
			Log.w(TAG, "EGL Version: " + version_str);				
			String extensions_str = inst_egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
			Log.w(TAG, "EGL Extensions:");				
			// Splits the extension list on whitespace; coverageAA only records that the display
			// offers the coverage extension, separately from whether GL2JNILib asks for coverage
			// buffers.
			StringTokenizer sTokenizer = new StringTokenizer(extensions_str);
			boolean coverageAA = false;
			
			while (sTokenizer.hasMoreTokens()) 
			{
				String extension_str = sTokenizer.nextToken();
				Log.w(TAG, "\t" + extension_str);
				
				if(extension_str.equals("EGL_NV_coverage_sample"))
					coverageAA = true;
			}
			
			checkEglError("chooseConfig (init)", inst_egl);
		
					
			// 24 bits gives 8/8/8 without alpha, 32 gives 8/8/8/8, and any other value falls back
			// to 5/6/5.
			switch(GL2JNILib.colorBits)
			{
			default:
			redSize = 5;
			greenSize = 6;
			blueSize  = 5;		
			alphaSize = 0;
			break;
			case 24:
			redSize = 8;
			greenSize = 8;
			blueSize  = 8;
			alphaSize = 0;
			break;
			case 32:
			redSize = 8;
			greenSize = 8;
			blueSize  = 8;
			alphaSize = 8;
			break;
			}
		
			depthSize = GL2JNILib.depthBits;
			stencilSize = GL2JNILib.stencilBits;
			sampleCount = GL2JNILib.multisampleCount; 
		
			// Coverage configs are listed only when multisampleBuffers is exactly 1.
			boolean coverageBuffers = (GL2JNILib.multisampleBuffers == 1);
			
			//-------------------------------------------------------------
			// Get a list of all the available compatible configurations
			//------------------------------------------------------------- 
			int[] num_config = new int[1];
			
			// A null array and size 0 make eglChooseConfig report only the match count in
			// num_config.
			inst_egl.eglChooseConfig(display, coverageConfigSpec, null, 0, num_config);
			
			checkEglError("chooseConfig (get)", inst_egl);
			
			int numConfigs = num_config[0];		
			// fall back to the plain spec when coverage is not requested or nothing supports it
			if(numConfigs <= 0 || !coverageBuffers )
			{
				inst_egl.eglChooseConfig(display, configSpec, null, 0, num_config);
				
				checkEglError("chooseConfig (get)", inst_egl);
				
				numConfigs = num_config[0];
				
				// Keeps the listing below on configSpec, consistent with the count just taken.
				coverageBuffers = false;
			}
			
			if (numConfigs <= 0) 
			{				
				throw new IllegalArgumentException("No configs match configSpec");
			}
			
			// Sized from the count so the second call can return every match.
			EGLConfig[] suitableConfigs = new EGLConfig[numConfigs];
			
			if(coverageBuffers)
				inst_egl.eglChooseConfig(display, coverageConfigSpec, suitableConfigs, numConfigs, num_config);
			else
				inst_egl.eglChooseConfig(display, configSpec, suitableConfigs, numConfigs, num_config);
			
			checkEglError("chooseConfig (list)", inst_egl);
		
			//---------------------------------------------------------------------
			// Select the best configuration that matches the requirements
			//---------------------------------------------------------------------
			configRet = chooseMatchingConfig(inst_egl, display, suitableConfigs, coverageAA);
			
			// chooseMatchingConfig may return null, which is passed back to GLSurfaceView as is.
			checkEglError("chooseConfig (end)", inst_egl);
			
			return configRet;
		}
		
		// EGL Attributes that can be used for logging configuration info 
		private static final int[] attribs = {
	EGL10.EGL_BUFFER_SIZE,
	EGL10.EGL_ALPHA_SIZE,
	EGL10.EGL_BLUE_SIZE,
	EGL10.EGL_GREEN_SIZE,
	EGL10.EGL_RED_SIZE,
	EGL10.EGL_DEPTH_SIZE,
	EGL10.EGL_STENCIL_SIZE,
	EGL10.EGL_CONFIG_CAVEAT,
	EGL10.EGL_CONFIG_ID,
	EGL10.EGL_LEVEL,
	EGL10.EGL_MAX_PBUFFER_HEIGHT,
	EGL10.EGL_MAX_PBUFFER_PIXELS,
	EGL10.EGL_MAX_PBUFFER_WIDTH,
	EGL10.EGL_NATIVE_RENDERABLE,
	EGL10.EGL_NATIVE_VISUAL_ID,
	EGL10.EGL_NATIVE_VISUAL_TYPE,
	0x3030, // EGL_PRESERVED_RESOURCES
	EGL10.EGL_SAMPLES,
	EGL10.EGL_SAMPLE_BUFFERS,
	EGL10.EGL_SURFACE_TYPE,
	EGL10.EGL_TRANSPARENT_TYPE,
	EGL10.EGL_TRANSPARENT_RED_VALUE,
	EGL10.EGL_TRANSPARENT_GREEN_VALUE,
	EGL10.EGL_TRANSPARENT_BLUE_VALUE,
	0x3039, // EGL_BIND_TO_TEXTURE_RGB
	0x303A, // EGL_BIND_TO_TEXTURE_RGBA
	0x303B, // EGL_MIN_SWAP_INTERVAL
	0x303C, // EGL_MAX_SWAP_INTERVAL
	EGL10.EGL_LUMINANCE_SIZE,
	EGL10.EGL_ALPHA_MASK_SIZE,
	EGL10.EGL_COLOR_BUFFER_TYPE,
	EGL10.EGL_RENDERABLE_TYPE,
	0x3042, // EGL_CONFORMANT
	GL2JNIView.coverageBuffersAttr,
	GL2JNIView.coverageSamplesAttr
	};
	
	// EGL String Descriptions for the EGL Attributes
	// used for debugging
	private static final String[] attribNames = {
	"EGL_BUFFER_SIZE",
	"EGL_ALPHA_SIZE",
	"EGL_BLUE_SIZE",
	"EGL_GREEN_SIZE",
	"EGL_RED_SIZE",
	"EGL_DEPTH_SIZE",
	"EGL_STENCIL_SIZE",
	"EGL_CONFIG_CAVEAT",
	"EGL_CONFIG_ID",
	"EGL_LEVEL",
	"EGL_MAX_PBUFFER_HEIGHT",
	"EGL_MAX_PBUFFER_PIXELS",
	"EGL_MAX_PBUFFER_WIDTH",
	"EGL_NATIVE_RENDERABLE",
	"EGL_NATIVE_VISUAL_ID",
	"EGL_NATIVE_VISUAL_TYPE",
	"EGL_PRESERVED_RESOURCES",
	"EGL_SAMPLES",
	"EGL_SAMPLE_BUFFERS",
	"EGL_SURFACE_TYPE",
	"EGL_TRANSPARENT_TYPE",
	"EGL_TRANSPARENT_RED_VALUE",
	"EGL_TRANSPARENT_GREEN_VALUE",
	"EGL_TRANSPARENT_BLUE_VALUE",
	"EGL_BIND_TO_TEXTURE_RGB",
	"EGL_BIND_TO_TEXTURE_RGBA",
	"EGL_MIN_SWAP_INTERVAL",
	"EGL_MAX_SWAP_INTERVAL",
	"EGL_LUMINANCE_SIZE",
	"EGL_ALPHA_MASK_SIZE",
		"EGL_COLOR_BUFFER_TYPE",
		"EGL_RENDERABLE_TYPE",
		"EGL_CONFORMANT",
		"EGL_COVERAGE_BUFFERS_NV",
		"EGL_COVERAGE_SAMPLES_NV"
	};

}
