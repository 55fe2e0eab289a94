/*
 * Wraps the app's default SharedPreferences with typed getters and setters, one key per setting.
 * Every setter writes through commit, which persists synchronously before returning. Getters
 * supply a default when the key is absent, and most boolean flags default to true. Some keys
 * append a source id, name or position to a fixed prefix, giving one entry per source.
 */
package com.obdarix.manga.imagecache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class Preferences {
	SharedPreferences prefs;
	/**
	 * Kept because the Android ID lookups need its content resolver.
	 */
	Context context;

	public Preferences(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}

	public void setDrivePosition(int index) {
		prefs.edit().putInt("DrivePos", index).commit();
	}
	
	public int getDrivePosition(){
		return  prefs.getInt("DrivePos",0);
	}
	
	
	public void saveAndroidId() {
		
		// Stores the device's ANDROID_ID under the key "isPrenium", which isAndroidIdSaved later
		// compares against.
		String droidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		prefs.edit().putString("isPrenium", droidId).commit();
	}
	
	public boolean isAndroidIdSaved(){
		
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		// When nothing has been stored the default "" never equals a real ID, so the check returns
		// false.
		return android_id.equals(prefs.getString("isPrenium",""));
	}

	public boolean isSourceEnabled(String sourceId) {
		// A source with no stored value counts as enabled; the key is "source_" plus the id, as in
		// "source_12".
		return prefs.getBoolean("source_" + sourceId, true);
	}

	public void setSourceEnabled(String sourceId, boolean enabled) {
		prefs.edit().putBoolean("source_" + sourceId, enabled).commit();
	}

	public boolean isFirstTimeV2() {
		return prefs.getBoolean("FIRST_TIMEv2", true);
	}

	public void setFirstTimeV2(boolean isFirstTime) {
		prefs.edit().putBoolean("FIRST_TIMEv2", isFirstTime).commit();
	}

	public boolean isFirstTime() {
		return prefs.getBoolean("FIRST_TIME", true);
	}

	public void setFirstTime(boolean isFirstTime) {
		prefs.edit().putBoolean("FIRST_TIME", isFirstTime).commit();
	}

	public void setViewer(boolean isViewer) {
		prefs.edit().putBoolean("VIEWER", isViewer).commit();
	}

	public boolean isViewer() {
		return prefs.getBoolean("VIEWER", false);
	}

	public void setPreSourcesVersion(String sourceName, int version) {
		prefs.edit().putInt("PRE_SOURCES_VERSION_" + sourceName, version)	.commit();
	}

	public int getPreSourcesVersion(String sourceName) {
		// Returns 0 when no version was ever recorded for that source name.
		return prefs.getInt("PRE_SOURCES_VERSION_" + sourceName, 0);
	}

	public void setPreKeepScreen(boolean isPreKeepScreen) {
		prefs.edit().putBoolean("PRE_KEEP_SCREEN", isPreKeepScreen).commit();
	}
	public boolean isPreThumb() {
		return prefs.getBoolean("PRE_IS_THUMB", true);
	}
	public boolean setPreThumb(boolean isThumb) {
		// Unlike the other setters, returns commit's result, which is true when the write reached
		// storage.
		return prefs.edit().putBoolean("PRE_IS_THUMB", isThumb).commit();
	}
	public boolean isPreFullScreen() {
		return prefs.getBoolean("PRE_IS_FULL_SCREEN", true);
	}
	public void setPreFullScreen(boolean isFullScreen) {
		prefs.edit().putBoolean("PRE_IS_FULL_SCREEN", isFullScreen).commit();
	}
	public boolean isPreKeepScreen() {
		return prefs.getBoolean("PRE_KEEP_SCREEN", false);
	}
	public void setPreLockScreen(boolean isLockScreen) {
		prefs.edit().putBoolean("PRE_LOCK_SCREEN", isLockScreen).commit();
	}
	public boolean isPreReadingDirectionVh() {
		return prefs.getBoolean("PRE_READING_DIRECTION_VH", true);
	}
	public void setPreReadingDirectionVh(boolean isPreReadingDirectionVh) {
		prefs.edit().putBoolean("PRE_READING_DIRECTION_VH", isPreReadingDirectionVh).commit();
	}
	public boolean isPreReadingDirection() {
		return prefs.getBoolean("PRE_READING_DIRECTION", true);
	}
	public void setPreReadingDirection(boolean isPreReadingDirection) {
		prefs.edit().putBoolean("PRE_READING_DIRECTION", isPreReadingDirection).commit();
	}
	public boolean isPreLockScreen() {
		return prefs.getBoolean("PRE_LOCK_SCREEN", true);
	}
	
	public void setPreNotiNewChapters(boolean isPreNotiNewChapters) {
		prefs.edit().putBoolean("PRE_NOTI_NEW_CHAPTERS_", isPreNotiNewChapters).commit();
	}
	public boolean isPreNotiNewChapters() {
		return prefs.getBoolean("PRE_NOTI_NEW_CHAPTERS_", true);
	}
	
	
	/**
	 * The setters take an int position and the getters a String, yet both build the same key:
	 * String.valueOf(3) and "3" both give "PRE_SOURCES_URL_3".
	 */
	public void setSourceUrl(int sourcePosition, String sourceUrl) {
		prefs.edit().putString("PRE_SOURCES_URL_" + String.valueOf(sourcePosition), sourceUrl)	.commit();
	}
	public void setSourceCat(int sourcePosition, String sourceCat) {
		prefs.edit().putString("PRE_SOURCES_CAT_" + String.valueOf(sourcePosition), sourceCat)	.commit();
	}

	public String getSourceUrl(String sourcePosition) {
		// Returns null when no URL has been stored for that position; getSourceCat behaves the
		// same way for categories.
		return prefs.getString("PRE_SOURCES_URL_" + sourcePosition, null );
	}
	public String getSourceCat(String sourcePosition) {
		return prefs.getString("PRE_SOURCES_CAT_" + sourcePosition, null );
	}
}
