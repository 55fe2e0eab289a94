/*
 * Runs after the splash delay. While the V2 first-time flag is set, it clears the file cache and
 * then the flag. It then opens MainActivity and finishes the splash screen so that back does not
 * return to it.
 */
package com.galbevex.mangareeader;

import android.content.Intent;

import com.obdarix.manga.imagecache.FileCache;
import com.obdarix.manga.imagecache.Preferences;

class SplashRunnable implements Runnable {

	final SplashScreen splashScreen;
	
	SplashRunnable(SplashScreen splashScreen) {
		this.splashScreen = splashScreen;
	}
	
	@Override
	public void run() {
		Preferences settings = new Preferences(splashScreen);
		if(settings.isFirstTimeV2()) {
			FileCache.clearFiles(splashScreen);
			settings.setFirstTimeV2(false);
		}
		
		splashScreen.startActivity(new Intent(splashScreen, MainActivity.class));
		splashScreen.finish();
	}
}
