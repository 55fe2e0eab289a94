/*
 * Splits a view into three tap zones along its width, or along its height when the owner is
 * vertical, and reports confirmed single taps to the owner's TapZoneListener. The first and last
 * tenth of that range are edge zones and everything between is the center.
 */
package com.obdarix.manga.imagecache;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	final TouchZoneHandler owner;

	TapGestureListener(TouchZoneHandler touchZoneHandler) {
		this.owner = touchZoneHandler;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true here makes the detector keep tracking the gesture so a single tap can
		// later be confirmed.
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		int range = owner.vertical ? owner.view.getHeight() : owner.view.getWidth();
		int xY = Math.round(owner.vertical ? e.getY() : e.getX());

		// Example: a 1000-pixel-wide view gives 100, so x up to 100 is left, x from 900 up is
		// right, and the rest is center.
		if(xY <= range / 10){
			// Left Tap
			if(owner.tapListener != null) owner.tapListener.onLeftZoneTap();
		}else if(xY >= range - range / 10){
			// Right tap
			if(owner.tapListener != null) owner.tapListener.onRightZoneTap();
		}else{
			// center tap
			if(owner.tapListener != null) owner.tapListener.onCenterTap();
		}

		return super.onSingleTapConfirmed(e);
	}
}
