// Stand-in for Android-PullToRefresh's PullToRefreshBase: holds the view made by
// createRefreshableView and, when a drag goes on past an edge that the subclass allows
// (isReadyForPullStart, isReadyForPullEnd) and the mode allows, calls the OnRefreshListener2 on release.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

    public enum Mode {
        /**
         * Only three of the library's modes; there is no DISABLED or MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Down is a pull from the start (top or left), up a pull from the end. */
    public interface OnRefreshListener2 {
        void onPullDownToRefresh(PullToRefreshBase<?> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<?> refreshView);
    }

    private final T refreshableView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2 listener;
    private float downPosition;
    private boolean pulling;
    private boolean refreshing;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    @SuppressWarnings("unchecked")
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = (T) createRefreshableView(context, attrs);
        // Only the refreshable view is added, with no header or footer loading views as the
        // library shows.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract View createRefreshableView(Context context, AttributeSet attrs);

    /** Whether a pull from the end may start now. */
    protected abstract boolean isReadyForPullEnd();

    /** Whether a pull from the start may start now. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2 listener) {
        this.listener = listener;
    }

    /** Ends the refresh that a pull started and puts the view back. */
    public void onRefreshComplete() {
        refreshing = false;
        // Jumps back at once, whereas the library scrolls the view back smoothly.
        scrollTo(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downPosition = position(event);
            pulling = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !refreshing) {
            float distance = position(event) - downPosition;
            pulling = distance > touchSlop && allows(Mode.PULL_FROM_START) && isReadyForPullStart()
                    || distance < -touchSlop && allows(Mode.PULL_FROM_END) && isReadyForPullEnd();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pulling) {
            return false;
        }
        // The view follows the finger at half speed; a release past an eighth of the size refreshes.
        int offset = Math.round((downPosition - position(event)) / 2);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            scrollTo(vertical ? 0 : offset, vertical ? offset : 0);
            break;
        case MotionEvent.ACTION_UP:
            pulling = false;
            if (listener != null && Math.abs(offset) > (vertical ? getHeight() : getWidth()) / 8) {
                refreshing = true;
                if (offset < 0) {
                    listener.onPullDownToRefresh(this);
                } else {
                    listener.onPullUpToRefresh(this);
                }
            } else {
                scrollTo(0, 0);
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            pulling = false;
            scrollTo(0, 0);
            break;
        default:
            break;
        }
        return true;
    }

    private boolean allows(Mode edge) {
        return mode == Mode.BOTH || mode == edge;
    }

    private float position(MotionEvent event) {
        return getPullToRefreshScrollDirection() == Orientation.VERTICAL ? event.getY() : event.getX();
    }
}
