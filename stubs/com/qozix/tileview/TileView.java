// Stand-in for TileView: a view of an image of a base size drawn at a scale, in tiles that a
// RegionSource decodes for the visible part only (sampled down when zoomed out). It scrolls by drag
// within the scaled image, zooms by pinch and double tap between a min and a max scale, and tells
// its listeners (ZoomPanListener).
package com.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A plain View here, whereas the library's TileView is a ViewGroup that can also hold markers and
 * other child views.
 */
public class TileView extends View {
    /** Tile edge in pixels of the decoded bitmap (at the sample size). */
    private static final int TILE_SIZE = 256;

    /** Decodes a region of the full image, sampled down by sampleSize (a power of 2). */
    public interface RegionSource {
        Bitmap decodeRegion(Rect region, int sampleSize);
    }

    private final List<ZoomPanListener> listeners = new ArrayList<ZoomPanListener>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private Map<Rect, Bitmap> tiles = new HashMap<Rect, Bitmap>();
    private int tileSample = 1;
    private RegionSource source;
    private int baseWidth;
    private int baseHeight;
    private double scale = 1;
    private double minScale = 0;
    private double maxScale = Double.MAX_VALUE;
    private double defaultScale = 1;
    private boolean scaleToFit = true;
    private boolean doubleTapZoomOut;
    private boolean paused;

    public TileView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags only, with no fling, unlike the library, which keeps scrolling after a
                // flick.
                scrollBy(Math.round(dx), Math.round(dy));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (ZoomPanListener listener : listeners) {
                    listener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Doubles the scale up to the max; at the max it zooms back out to the min if allowed.
                double next = scale >= maxScale && doubleTapZoomOut ? minScale : Math.min(maxScale, scale * 2);
                zoomStarted();
                // Jumps to the new scale, whereas the library animates a double-tap zoom.
                zoomAbout(next, e.getX(), e.getY());
                zoomEnded();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                zoomStarted();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAbout(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                zoomEnded();
            }
        });
    }

    /** Sets what draws the image and its full size; null and 0, 0 show nothing. */
    public void setRegionSource(RegionSource source, int width, int height) {
        this.source = source;
        baseWidth = width;
        baseHeight = height;
        clearTiles();
        fit();
        scrollTo(getScrollX(), getScrollY());
        invalidate();
    }

    public boolean addZoomPanListener(ZoomPanListener listener) {
        return listeners.add(listener);
    }

    /** Sets the scale limits and keeps the scale within them. */
    public void setScaleLimits(double min, double max) {
        minScale = min;
        maxScale = max;
        setScale(scale);
    }

    public void setDoubleTapZoomOut(boolean zoomOut) {
        doubleTapZoomOut = zoomOut;
    }

    /** The scale that reset() goes back to. */
    public void setDefaultScale(double scale) {
        defaultScale = scale;
    }

    /** Whether a new size or image sets the scale that fits the whole image in the view. */
    public void setScaleToFit(boolean fit) {
        scaleToFit = fit;
    }

    public int getBaseWidth() {
        return baseWidth;
    }

    public int getBaseHeight() {
        return baseHeight;
    }

    public double getScale() {
        return scale;
    }

    public double getScaledWidth() {
        return baseWidth * scale;
    }

    public double getScaledHeight() {
        return baseHeight * scale;
    }

    /** Sets the scale, within the limits, keeping the top left corner; 0 or less is ignored. */
    public void setScale(double newScale) {
        zoomAbout(newScale, 0, 0);
    }

    /** Sets the scale keeping the centre of the view on the same point of the image. */
    public void setScaleFromCenter(double newScale) {
        zoomAbout(newScale, getWidth() / 2f, getHeight() / 2f);
    }

    /** Pauses decoding: only tiles already decoded are drawn. */
    public void pause() {
        paused = true;
    }

    /** Resumes decoding. */
    public void resume() {
        paused = false;
        invalidate();
    }

    /** Drops the decoded tiles and goes back to the default scale at the top left. */
    public void reset() {
        clearTiles();
        setScale(defaultScale);
        scrollTo(0, 0);
    }

    @Override
    public void scrollTo(int x, int y) {
        x = Math.max(0, Math.min(x, (int) getScaledWidth() - getWidth()));
        y = Math.max(0, Math.min(y, (int) getScaledHeight() - getHeight()));
        if (x != getScrollX() || y != getScrollY()) {
            super.scrollTo(x, y);
            for (ZoomPanListener listener : listeners) {
                listener.onScrollChanged(x, y);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        if (!scaler.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes all the room it is given: it is the window onto the scaled image.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (source == null) {
            return;
        }
        int sample = 1;
        while (sample * 2 * scale <= 1) {
            sample *= 2;
        }
        if (sample != tileSample) {
            clearTiles();
            tileSample = sample;
        }
        // Image smaller than the view is centred.
        float left = (float) Math.max(0, (getWidth() - getScaledWidth()) / 2);
        float top = (float) Math.max(0, (getHeight() - getScaledHeight()) / 2);
        int tile = TILE_SIZE * sample;
        int firstColumn = (int) (getScrollX() / scale / tile);
        int firstRow = (int) (getScrollY() / scale / tile);
        int lastColumn = (int) Math.min((getScrollX() + getWidth()) / scale, baseWidth - 1) / tile;
        int lastRow = (int) Math.min((getScrollY() + getHeight()) / scale, baseHeight - 1) / tile;
        // Keeps only the visible tiles; the others are recycled.
        Map<Rect, Bitmap> visible = new HashMap<Rect, Bitmap>();
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                Rect region = new Rect(column * tile, row * tile,
                        Math.min(baseWidth, (column + 1) * tile), Math.min(baseHeight, (row + 1) * tile));
                Bitmap bitmap = tiles.remove(region);
                if (bitmap == null && !paused) {
                    // Decodes on the UI thread while drawing, whereas the library decodes tiles on
                    // background threads and draws them when ready.
                    bitmap = source.decodeRegion(region, sample);
                }
                if (bitmap != null) {
                    visible.put(region, bitmap);
                    canvas.drawBitmap(bitmap, null, new RectF(left + (float) (region.left * scale),
                            top + (float) (region.top * scale), left + (float) (region.right * scale),
                            top + (float) (region.bottom * scale)), paint);
                }
            }
        }
        clearTiles();
        tiles = visible;
    }

    private void fit() {
        if (scaleToFit && baseWidth > 0 && baseHeight > 0 && getWidth() > 0 && getHeight() > 0) {
            setScale(Math.min((double) getWidth() / baseWidth, (double) getHeight() / baseHeight));
        }
    }

    private void zoomAbout(double newScale, float focusX, float focusY) {
        newScale = Math.max(minScale, Math.min(maxScale, newScale));
        if (newScale <= 0) {
            return;
        }
        // The image point under the focus stays under it.
        double ratio = newScale / scale;
        int x = (int) Math.round((getScrollX() + focusX) * ratio - focusX);
        int y = (int) Math.round((getScrollY() + focusY) * ratio - focusY);
        scale = newScale;
        scrollTo(x, y);
        invalidate();
        for (ZoomPanListener listener : listeners) {
            listener.onScaleChanged(scale);
        }
    }

    private void zoomStarted() {
        for (ZoomPanListener listener : listeners) {
            listener.onZoomStart(scale);
        }
    }

    private void zoomEnded() {
        for (ZoomPanListener listener : listeners) {
            listener.onZoomComplete(scale);
        }
    }

    private void clearTiles() {
        for (Bitmap bitmap : tiles.values()) {
            bitmap.recycle();
        }
        tiles.clear();
    }
}
