/*
 * Passes a view's touch events to a GestureDetector backed by TapGestureListener, which reads this
 * handler's view, vertical flag and tapListener to dispatch zone taps.
 */
package com.obdarix.manga.imagecache;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdarix.manga.ui.ViewTouchHandler;

public final class TouchZoneHandler implements ViewTouchHandler{
	private final GestureDetector detector;
	/**
	 * Field initializers run before the constructor body, so the detector created there gets a
	 * non-null listener.
	 */
	private final GestureDetector.OnGestureListener listener = new TapGestureListener(this);
	/**
	 * Stays null until setTapListener is called, and taps are ignored until then.
	 */
	TapZoneListener tapListener = null;
	final View view;
	boolean vertical;

	public TouchZoneHandler(View view) {
		this.view = view;
		detector = new GestureDetector(view.getContext(), listener);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		detector.onTouchEvent(event);

		// Reports the event as not consumed even when a tap was detected.
		return false;
	}
	
	public void setTapListener(TapZoneListener listener){
		tapListener = listener;
	}
	
	public void setVertical(boolean vertical){
		this.vertical = vertical;
	}
}
