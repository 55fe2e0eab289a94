// Stand-in for ImageViewTouch: an ImageView whose drawable can be zoomed between a min and a max
// scale (pinch, double tap) and dragged when larger than the view; smaller images are centred.
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ImageViewTouch extends ImageView {

    /** How the image is drawn: NONE draws it at its own size times the scale. */
    public enum DisplayType {
        NONE
    }

    /** Told the scale after the user zooms. */
    public interface OnZoomChangeListener {
        void onZoomChanged(float scale);
    }

    private final Matrix matrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaler;
    private float scale = 1f;
    private float minScale = 1f;
    private float maxScale = 3f;
    private float transX;
    private float transY;
    private OnZoomChangeListener zoomListener;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Drags only, with no fling, unlike the library, which keeps scrolling after a
                // flick.
                transX -= dx;
                transY -= dy;
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Doubles the scale up to the max; at the max it goes back to the min.
                zoomTo(scale >= maxScale ? minScale : Math.min(maxScale, scale * 2), e.getX(), e.getY());
                notifyZoom();
                return true;
            }
        });
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(Math.max(minScale, Math.min(maxScale, scale * detector.getScaleFactor())),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                notifyZoom();
            }
        });
    }

    /**
     * Shows the drawable at the scale and offset of matrix (null: scale 1, top left), zoomable from
     * minZoom to maxZoom.
     */
    public void setImageDrawable(Drawable drawable, Matrix initial, float minZoom, float maxZoom) {
        // Taken as given, whereas the library takes -1 as a request to work the limit out itself.
        minScale = minZoom;
        maxScale = maxZoom;
        float[] values = new float[9];
        (initial != null ? initial : new Matrix()).getValues(values);
        scale = values[Matrix.MSCALE_X];
        transX = values[Matrix.MTRANS_X];
        transY = values[Matrix.MTRANS_Y];
        setImageDrawable(drawable);
        applyMatrix();
    }

    /** Only NONE is set, which is how the image is always drawn: its own size times the scale. */
    public void setDisplayType(DisplayType type) {
    }

    public void setOnZoomChangeListener(OnZoomChangeListener listener) {
        zoomListener = listener;
    }

    public float getScale() {
        return scale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getMaxScale() {
        return maxScale;
    }

    /** Sets the scale, kept within min and max, about the centre of the view. */
    public void setScale(float newScale) {
        zoomTo(Math.max(minScale, Math.min(maxScale, newScale)), getWidth() / 2f, getHeight() / 2f);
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
    public boolean canScrollHorizontally(int direction) {
        Drawable drawable = getDrawable();
        return drawable != null && (direction < 0 ? Math.round(transX) < 0
                : Math.round(transX + drawable.getIntrinsicWidth() * scale) > getWidth());
    }

    @Override
    public boolean canScrollVertically(int direction) {
        Drawable drawable = getDrawable();
        return drawable != null && (direction < 0 ? Math.round(transY) < 0
                : Math.round(transY + drawable.getIntrinsicHeight() * scale) > getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        // The point under the focus stays where it is.
        transX = focusX - (focusX - transX) * newScale / scale;
        transY = focusY - (focusY - transY) * newScale / scale;
        scale = newScale;
        applyMatrix();
    }

    private void notifyZoom() {
        if (zoomListener != null) {
            zoomListener.onZoomChanged(scale);
        }
    }

    /** Centres an image smaller than the view and keeps a larger one covering it. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        transX = clamp(transX, getWidth(), drawable.getIntrinsicWidth() * scale);
        transY = clamp(transY, getHeight(), drawable.getIntrinsicHeight() * scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    private static float clamp(float offset, int viewSize, float imageSize) {
        return imageSize <= viewSize ? (viewSize - imageSize) / 2 : Math.min(0, Math.max(viewSize - imageSize, offset));
    }
}
