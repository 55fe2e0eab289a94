/*
 * Size-change listener that TileViewerFragment attaches to its TileImageView together with the
 * saved instance state. Its onLayoutChange does nothing, so size changes cause no action.
 */
package com.obdarix.manga.fragments;

import android.os.Bundle;
import android.view.View;

import com.obdarix.manga.ui.LayoutChangeListener;

class TileLayoutListener implements LayoutChangeListener {
	final TileViewerFragment owner;
	private final Bundle savedState;

	TileLayoutListener(TileViewerFragment owner, Bundle savedState) {
		this.owner = owner;
		this.savedState = savedState;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom) {
	}
}
