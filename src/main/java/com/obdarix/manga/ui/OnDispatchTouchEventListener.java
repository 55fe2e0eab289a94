/*
 * Hook a view can call from its touch dispatch, passing itself along with the event.
 */
package com.obdarix.manga.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Sees a touch before the view dispatches it; true consumes it.
 */
public interface OnDispatchTouchEventListener {
    boolean onDispatchTouchEvent(View view, MotionEvent event);
}
