/*
 * Pins an activity to its current screen orientation and later frees it. lockOrientation reads the
 * display rotation and the configured orientation, picks the matching plain or reverse orientation
 * and requests it. unlockOrientation undoes any lock by requesting SCREEN_ORIENTATION_UNSPECIFIED.
 */
package com.obdarix.manga.imagecache;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

public class OrientationLocker {
	public final  int ROTATION_180 = 2;
	public final  int ROTATION_90 = 1;
	public final  int ROTATION_0 = 0;
	
	private Activity activity;
	
	public OrientationLocker(Activity activity){
		this.activity = activity;
	}
	
	public int lockOrientation(){
		
		Configuration config = activity.getResources().getConfiguration();
		WindowManager manager = activity.getWindowManager();
		// Despite its name, getOrientation returns a Surface rotation constant such as
		// Surface.ROTATION_180.
		int rotation = manager.getDefaultDisplay().getOrientation();
		
		// On platforms without reverse constants, both reverse values fall back to the plain
		// landscape and portrait ones.
		int reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		int reversePortrait;
		int orientation = Configuration.ORIENTATION_PORTRAIT;

		// Reverse orientations are only available above API 8
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			reverseLandscape = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			reversePortrait = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; 
		}else{
			reversePortrait = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		
		// Example: a device held upside down reports ROTATION_180 with a portrait configuration,
		// so reversePortrait is requested; a landscape configuration at 90 gets plain landscape,
		// and at 270 gets reverse landscape.
		if(rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90){
			//Rotation 0 or 90
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}else if(rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270){
			//Rotation 180 or 270
			
			if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
				activity.setRequestedOrientation(reversePortrait);
			}else if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
				activity.setRequestedOrientation(reverseLandscape);
				orientation = Configuration.ORIENTATION_LANDSCAPE;
			}
		}
		
		// Landscape is returned only when a landscape lock was requested; otherwise portrait,
		// including when no branch matched and nothing was requested.
		return orientation;
	}

	public void unlockOrientation(){
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}
}
