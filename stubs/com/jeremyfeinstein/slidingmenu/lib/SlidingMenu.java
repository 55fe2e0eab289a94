// Stand-in for the SlidingMenu library: a menu panel that slides out beside the activity content.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the menu panel behind the activity's content; showing the menu moves the content right
 * until behindOffset of it stays on screen. A tap on that strip or a swipe left closes it, and in
 * TOUCHMODE_FULLSCREEN a swipe right anywhere opens it.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behind;
	private View content;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadow;
	/**
	 * Any value but TOUCHMODE_FULLSCREEN keeps swipes from opening the menu, whereas the library's
	 * margin mode still opens it from the edge.
	 */
	private int touchMode;
	private boolean showing;
	private boolean stripDown;
	private float downX, downY;
	private final int touchSlop;

	public SlidingMenu(Activity activity) {
		super(activity);
		behind = new FrameLayout(activity);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	/** Only LEFT is supported. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		touchMode = mode;
	}

	/** Moves the activity's content view into this layout, which takes its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored and the content view is always the one moved; the library's
		// SLIDING_WINDOW moves the whole window instead.
		ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
		content = frame.getChildAt(0);
		frame.removeView(content);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		frame.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
		behind.setPadding(0, 0, behindOffset, 0);
	}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		shadow = getResources().getDrawable(res);
	}

	public void setMenu(int layoutRes) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, behind, true);
	}

	public void toggle() {
		if (showing) {
			showContent();
		} else {
			showMenu(true);
		}
	}

	/** Always slides: the app only asks for the animated move. */
	public void showMenu(boolean animate) {
		showing = true;
		behind.setVisibility(View.VISIBLE);
		slideContent();
	}

	public void showContent() {
		showing = false;
		slideContent();
	}

	private void slideContent() {
		if (content == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		float x = showing ? width - behindOffset : 0;
		content.animate().cancel();
		content.animate().translationX(x).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// The menu is hidden once the content covers it again.
				behind.setVisibility(content.getTranslationX() == 0 ? View.GONE : View.VISIBLE);
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			// The strip of content left beside the open menu closes it.
			stripDown = showing && content != null && downX >= content.getTranslationX();
			return stripDown;
		}
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			swipe(ev);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && stripDown) {
			showContent();
		}
		return true;
	}

	private boolean swipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= 2 * Math.abs(ev.getY() - downY)) {
			return false;
		}
		stripDown = false;
		// Opens or closes all at once past the slop, rather than the menu following the finger as
		// in the library.
		if (!showing && dx > 0 && touchMode == TOUCHMODE_FULLSCREEN) {
			showMenu(true);
			return true;
		}
		if (showing && dx < 0) {
			showContent();
			return true;
		}
		return false;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (shadow != null && content != null && content.getTranslationX() > 0) {
			int left = (int) content.getTranslationX();
			shadow.setBounds(left - shadowWidth, 0, left, getHeight());
			shadow.draw(canvas);
		}
	}
}
