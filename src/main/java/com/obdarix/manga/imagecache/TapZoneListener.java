/*
 * Callbacks for taps in a view's start edge, end edge or center zone.
 */
package com.obdarix.manga.imagecache;

public interface TapZoneListener {
	public void onCenterTap();
	
	public void onLeftZoneTap();

	public void onRightZoneTap();
}
