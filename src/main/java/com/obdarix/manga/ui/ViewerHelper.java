/*
 * Adds one centered ImageView to the activity's content at construction and reuses it for every
 * notification. showNotification swaps its drawable and schedules run on the view to hide it
 * again.
 */
package com.obdarix.manga.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a notification image (zoom lock, reading direction) over the pages for a moment.
 */
public class ViewerHelper implements Runnable {
    private static final long SHOW_MILLIS = 1500;

    private final ImageView notification;

    public ViewerHelper(Activity activity) {
        notification = new ImageView(activity);
        notification.setVisibility(View.GONE);
        activity.addContentView(notification, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void showNotification(int drawableRes) {
        notification.setImageResource(drawableRes);
        notification.setVisibility(View.VISIBLE);
        // Cancelling the pending hide first means a second notification within 1.5 seconds stays a
        // full 1.5 seconds from its own call.
        notification.removeCallbacks(this);
        notification.postDelayed(this, SHOW_MILLIS);
    }

    /** Hides the notification. */
    @Override
    public void run() {
        notification.setVisibility(View.GONE);
    }

    public void release() {
        // Only cancels the scheduled hide; the view stays in the layout, visible if it was
        // showing.
        notification.removeCallbacks(this);
    }
}
