/*
 * Caches the adapter's sections as strings and keeps a bar rectangle sized from the list's
 * dimensions. The IndexableListView has to call onSizeChanged, draw and onTouchEvent from its own
 * callbacks. Visibility is driven by show, which restarts a 3-second hide posted on the list, and
 * by run, which hides the bar unless a finger is on it.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

/**
 * Section index drawn down the right edge of an IndexableListView, with the sections of a
 * SectionIndexer adapter. Touching it jumps the list to that section. It hides itself a few seconds
 * after it was shown or last touched.
 */
public class IndexScroller implements Runnable {
	private static final long HIDE_DELAY = 3000L;

	private final IndexableListView listView;
	private final float density;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionIndexer indexer;
	private String[] sections;
	private RectF bar;
	private boolean visible = false;
	private boolean touching = false;

	public IndexScroller(Context context, IndexableListView listView) {
		this.listView = listView;
		this.density = context.getResources().getDisplayMetrics().density;
		// The list may not be laid out yet, so width and height can be 0. The bar then has a
		// negative height, and draw skips it until the next onSizeChanged.
		setAdapter(listView.getAdapter());
		onSizeChanged(listView.getWidth(), listView.getHeight(), 0, 0);
	}

	public void setAdapter(ListAdapter adapter) {
		sections = null;
		// An adapter that is not a SectionIndexer leaves sections null, which turns off both
		// drawing and touching.
		indexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
		if (indexer != null) {
			Object[] s = indexer.getSections();
			sections = new String[s.length];
			for (int i = 0; i < s.length; i++) {
				sections[i] = String.valueOf(s[i]);
			}
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		float margin = 8 * density;
		// The bar is 24 dp wide and inset 8 dp from the right, top and bottom. At density 2 and a
		// 720 by 1200 list it spans x 656 to 704 and y 16 to 1184.
		bar = new RectF(w - margin - 24 * density, margin, w - margin, h - margin);
	}

	public void show() {
		visible = true;
		// Removing the pending hide first restarts the 3-second countdown instead of queuing a
		// second one.
		listView.removeCallbacks(this);
		listView.postDelayed(this, HIDE_DELAY);
		listView.invalidate();
	}

	public void hide() {
		visible = false;
		listView.removeCallbacks(this);
		listView.invalidate();
	}

	/**
	 * The delayed hide.
	 */
	@Override
	public void run() {
		if (!touching) {
			hide();
		}
	}

	public void draw(Canvas canvas) {
		if (!visible || sections == null || sections.length == 0 || bar.height() <= 0) {
			return;
		}
		paint.setColor(Color.argb(110, 0, 0, 0));
		canvas.drawRoundRect(bar, 6 * density, 6 * density, paint);

		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * density);
		// Each section gets an equal slice. The text's baseline sits half a slice plus half the
		// text size below the slice top, which roughly centers the letter.
		float sectionHeight = bar.height() / sections.length;
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i], bar.centerX() - paint.measureText(sections[i]) / 2,
					bar.top + sectionHeight * i + (sectionHeight + paint.getTextSize()) / 2, paint);
		}
	}

	/**
	 * Returns true when the touch was on the shown index.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (visible && sections != null && sections.length > 0 && bar.contains(ev.getX(), ev.getY())) {
				touching = true;
				jumpTo(ev.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				jumpTo(ev.getY());
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (touching) {
				touching = false;
				// Lifting the finger restarts the hide timer, since run skipped hiding while the
				// bar was touched.
				show();
				return true;
			}
			return false;
		default:
			// While the finger is on the bar, other actions are consumed too.
			return touching;
		}
	}

	private void jumpTo(float y) {
		// With bar top 16, height 1168 and 26 sections, each slice is about 44.9 tall, so y = 500
		// gives 484 / 44.9, truncated to section 10. A move above or below the bar gives an index
		// out of range, which the clamp folds to the first or last section.
		int section = (int) ((y - bar.top) / (bar.height() / sections.length));
		listView.setSelection(indexer.getPositionForSection(Math.max(0, Math.min(section, sections.length - 1))));
	}
}
