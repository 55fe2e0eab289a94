/*
 * Shows the list's fastScroller on every fling, when the list has one.
 */
package com.obdarix.manga.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Shows the list's section index when the list is flung.
 */
public class IndexGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final IndexableListView listView;

	public IndexGestureListener(IndexableListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (listView.fastScroller != null) {
			listView.fastScroller.show();
		}
		// Returns the default result, false, so the fling is not consumed and the list still
		// scrolls.
		return super.onFling(e1, e2, velocityX, velocityY);
	}
}
