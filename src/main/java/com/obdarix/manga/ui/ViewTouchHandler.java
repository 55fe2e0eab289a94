/*
 * Lets one object act as both a view's OnTouchListener and its dispatch listener. By default a
 * dispatched touch goes through the same onTouch, so implementers write the handling once.
 */
package com.obdarix.manga.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that can also watch the touches a view dispatches, through its onTouch.
 */
public interface ViewTouchHandler extends View.OnTouchListener, OnDispatchTouchEventListener {

    @Override
    default boolean onDispatchTouchEvent(View view, MotionEvent event) {
        return onTouch(view, event);
    }
}
