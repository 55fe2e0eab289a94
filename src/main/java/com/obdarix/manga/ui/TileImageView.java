/*
 * FrameLayout that wraps a single TileView and exposes its zoom, scale, scroll and pause and
 * resume controls through delegating methods. Tiles come from a BitmapRegionDecoder held in a
 * DecoderTileProvider, or from an EmptyTileProvider when the decoder is null, and
 * setBitmapRegionDecoder swaps between them. Touch goes first to an optional dispatch listener and
 * otherwise straight to the TileView. The canScroll checks answer from the TileView's scaled size
 * and scroll offset, and size changes are reported to an optional LayoutChangeListener.
 */
package com.obdarix.manga.ui;

import android.content.Context;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class TileImageView extends FrameLayout {
    private LayoutChangeListener sizeChangedListener;
	private DecoderTileProvider decoderHolder;
	private double maxScale,
	        minScale;
	private final com.qozix.tileview.TileView tileView;
	private OnDispatchTouchEventListener dispatchListener;

	public TileImageView(Context context) {
		this(context, null);
	}

	public TileImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TileImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		this.tileView = new com.qozix.tileview.TileView(context);
		this.tileView.setDoubleTapZoomOut(true);
		// super.addView is used because every addView overload of this class throws. Index 0 and
		// the centred wrap-content params make the TileView the only child.
		super.addView(this.tileView, 0, this.generateDefaultLayoutParams());
	}

	@Override
	public void addView(View child) {
		// Every public addView overload throws, so the delegating methods always target the single
		// TileView.
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(View child, int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(View child, int width, int height) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException();
	}

	public boolean addZoomPanListener(com.qozix.tileview.ZoomPanListener listener) {
	    return this.tileView.addZoomPanListener(listener);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
	    final double scaledWidth = this.tileView.getScaledWidth();
	    final int scrollX = this.tileView.getScrollX();

	    // Example: scaledWidth 1000, view width 400, scrollX 600 gives false for +1, since 1001 is
	    // past 1000, but true for -1. At scrollX 0, -1 gives false.
	    return scrollX + direction >= 0 &&
	           scrollX + this.tileView.getWidth() + direction <= scaledWidth;
	}

	@Override
	public boolean canScrollVertically(int direction) {
	    final double scaledHeight = this.tileView.getScaledHeight();
	    final int scrollY = this.tileView.getScrollY();

	    // Example: scaledHeight 800, view height 800, scrollY 0. A +1 step gives 801, past 800,
	    // and -1 gives -1, below 0, so an image that exactly fits cannot scroll either way.
	    return scrollY + direction >= 0 &&
	           scrollY + this.tileView.getHeight() + direction <= scaledHeight;
	}

	public void reset() {
		this.tileView.reset();
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
            // A listener that returns true consumes the event. Otherwise the event goes straight
            // to the TileView rather than through FrameLayout's own dispatch.
            if (this.dispatchListener != null && this.dispatchListener.onDispatchTouchEvent(this, event)) {
                return true;
            }
        return this.tileView.dispatchTouchEvent(event);
    }

    public void setDefaultScale(double defaultScale) {
        this.tileView.setDefaultScale(defaultScale);
    }

    public int getBaseHeight() {
        return this.tileView.getBaseHeight();
    }

    public int getBaseWidth() {
        return this.tileView.getBaseWidth();
    }

    public BitmapRegionDecoder getBitmapRegionDecoder() {
        // Returns null when no decoder is attached or after null was passed to
        // setBitmapRegionDecoder.
        return this.decoderHolder != null ? this.decoderHolder.decoder : null;
    }

    public Point getCenter() {
        // The point is the TileView's scroll offset in pixels, read at call time.
        return new Point(this.tileView.getScrollX(), this.tileView.getScrollY());
    }

    public double getMaxScale() {
        // The limits are stored here only by setScaleLimits, so both read 0 until it is called.
        return this.maxScale;
    }

    public double getMinScale() {
        return this.minScale;
    }

    public double getScale() {
        return this.tileView.getScale();
    }

    public void pause() {
        this.tileView.pause();
    }

    public void resume() {
        this.tileView.resume();
    }

    @Override
    public void scrollBy(int x, int y) {
        this.tileView.scrollBy(x, y);
    }

    @Override
    public void scrollTo(int x, int y) {
        this.tileView.scrollTo(x, y);
    }

    public void setBitmapRegionDecoder(BitmapRegionDecoder decoder) {
            // Passing the decoder already in use does nothing. Otherwise the old holder is
            // released before it is dropped. Then null attaches an EmptyTileProvider, and any
            // other decoder is wrapped in a new DecoderTileProvider. With no holder, each null
            // call attaches a fresh EmptyTileProvider.
            if (this.decoderHolder == null || !this.decoderHolder.usesDecoder(decoder)) {
                if (this.decoderHolder != null) {
                    this.decoderHolder.release();
                    this.decoderHolder = null;
                }

                if (decoder == null) {
                    new EmptyTileProvider().attachTo(this.tileView);
                } else {
                    this.decoderHolder = new DecoderTileProvider(decoder);
                    this.decoderHolder.attachTo(this.tileView);
                }
            }
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.dispatchListener = listener;
    }

    public void setOnSizeChangedListener(LayoutChangeListener sizeChangedListener) {
        this.sizeChangedListener = sizeChangedListener;
    }


    public void setScale(double scale) {
        this.tileView.setScale(scale);
    }

    public void setScaleFromCenter(double scale) {
        this.tileView.setScaleFromCenter(scale);
    }

    public void setScaleLimits(double minScale, double maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
        this.tileView.setScaleLimits(minScale, maxScale);
    }

    public void setScaleToFit(boolean scaleToFit) {
        this.tileView.setScaleToFit(scaleToFit);
    }

    @Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Also used for the TileView in the constructor, so it keeps its own size and sits centred
		// in this layout.
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Called after super, once the new size is in place. With no listener set, nothing is
        // reported.
        if (this.sizeChangedListener != null) {
            this.sizeChangedListener.onLayoutChange(this, w, h, oldw, oldh);
        }
    }
}
