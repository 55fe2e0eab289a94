/*
 * FrameLayout that lets one registered listener see every touch event before its children do. If
 * the listener returns true, the event is consumed. With no listener, or a false result, normal
 * FrameLayout dispatch runs.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ExtendedFrameLayout extends FrameLayout {
    private OnDispatchTouchEventListener touchListener;

    public ExtendedFrameLayout(Context context) {
        super(context);
    }

    public ExtendedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
            if (this.touchListener != null && this.touchListener.onDispatchTouchEvent(this, e)) {
                return true;
            }
        return super.dispatchTouchEvent(e);
    }

    /**
     * Replaces any earlier listener; passing null restores plain dispatch.
     */
    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.touchListener = listener;
    }
}
