/*
 * ListView that runs its own IndexScroller instead of the platform fast scroller. The scroller
 * exists only while fast scrolling is enabled. It is drawn over the list and is given the adapter
 * and size changes. It also gets first refusal of each touch. Touches it does not claim go to a
 * lazily built gesture detector and then to normal list handling.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {
    private boolean fastScrollEnabled = false;
    IndexScroller fastScroller = null;
    private GestureDetector gestureDetector = null;


    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFastScrollEnabled() {
        return this.fastScrollEnabled;
    }

    /**
     * super is not called, so this method never turns on the platform fast-scroll thumb. Disabling
     * hides and discards the scroller, and enabling again builds a fresh one.
     */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        this.fastScrollEnabled = enabled;
        if (this.fastScrollEnabled) {
            if (this.fastScroller == null) {
                this.fastScroller = new IndexScroller(getContext(), this);
            }
        } else {
            if (this.fastScroller != null) {
                this.fastScroller.hide();
                this.fastScroller = null;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        
        if (this.fastScroller != null) {
            // Drawn after the list, so the index appears on top of the rows.
            this.fastScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled;
        // When the scroller claims a touch, neither the gesture detector nor the list sees it, so
        // a drag on the index does not also scroll the rows.
        if (this.fastScroller == null || !this.fastScroller.onTouchEvent(ev)) {
            if (this.gestureDetector == null) {
                this.gestureDetector = new GestureDetector(this.getContext(), new IndexGestureListener(this));
            }
            this.gestureDetector.onTouchEvent(ev);
            handled = super.onTouchEvent(ev);
        } else {
            handled = true;
        }
        
        return handled;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming every event from the rows sends the whole gesture to onTouchEvent, so the
        // scroller and gesture detector also see touches that start on a child.
        return true;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (this.fastScroller != null) {
            this.fastScroller.setAdapter(adapter);
            this.fastScroller.show();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.fastScroller != null) {
            this.fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
