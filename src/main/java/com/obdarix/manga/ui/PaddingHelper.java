/*
 * Stores four dp values through a chainable setter; apply then converts them to pixels with the
 * screen density and sets them on the lvCatalog view.
 */
package com.obdarix.manga.ui;

import android.app.Activity;

import com.galbevex.mangareeader.R;

/**
 * Pads the sliding menu's source list by values given in dp.
 */
public class PaddingHelper {
	private final Activity activity;
	private int left, top, right, bottom;

	public PaddingHelper(Activity activity) {
		this.activity = activity;
	}

	public PaddingHelper setPadding(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		return this;
	}

	public void apply() {
		float density = activity.getResources().getDisplayMetrics().density;
		// Each value is rounded to the nearest pixel: at density 1.5, 10 dp gives 15 and 5 dp
		// gives 7.5, rounded to 8. Without an earlier setPadding call all four values are 0.
		activity.findViewById(R.id.lvCatalog).setPadding(Math.round(left * density), Math.round(top * density),
				Math.round(right * density), Math.round(bottom * density));
	}
}
