/*
 * Keeps one Matrix as the only record of where the picture sits. fitCenter rebuilds it and stores
 * the fitted scale in baseScale. Pinch, double tap and drag post changes onto it, and applyMatrix
 * pulls the mapped bounds back against the view's edges before handing it to the ImageView. Zoom
 * is the matrix's X scale divided by baseScale, so 1 means fitted, and a new drawable or size
 * change refits and drops the zoom.
 */
package com.privavo.tsf.common.widgets.album;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的大图: shows its picture fitted and centred; pinch or double tap zooms (up to MAX_SCALE),
 * a drag moves the zoomed picture, and a single tap goes to the OnSingleTapListener. While the
 * zoomed picture can still move sideways, canScrollHorizontally says so, which keeps an enclosing
 * ViewPager from turning the page.
 */
public class MatrixImageView extends ImageView {
    /**
     * zoomBy clamps the zoom to the range 1 to 4, so a pinch can never shrink the picture below
     * its fitted size.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * 单击回调
     */
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Changed in place by every gesture, and setImageMatrix follows each change so the view draws
     * the new state.
     */
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    /**
     * Fitted scale of the current drawable, the divisor that turns the matrix scale into a zoom;
     * it stays 1 until a fit succeeds.
     */
    private float baseScale = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnSingleTapListener onSingleTapListener;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type; with any other type the
        // ImageView would place the picture itself.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    onSingleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 rather than 1 absorbs float rounding, so a picture pinched back to the
                // minimum counts as fitted and a double tap zooms in instead of refitting.
                if (getZoom() > 1.01f) {
                    fitCenter();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getZoom() > 1.01f) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // they are negated to move the picture with the finger; applyMatrix then stops
                    // it at the edges.
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /**
     * Shows the whole picture, centred (the unzoomed state).
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // matrix is checked because ImageView's constructor can set a drawable from the layout
        // before this class's field initializers run. Before layout the size is zero, and
        // onSizeChanged fits again once the view is laid out.
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.getValues(values);
        baseScale = values[Matrix.MSCALE_X];
        setImageMatrix(matrix);
    }

    /** Current zoom relative to the fitted picture. */
    private float getZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X] / baseScale;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float zoom = getZoom();
        // The target zoom is clamped and the factor recomputed from it: at zoom 3 a factor of 2
        // would give 6, which becomes 4, so the applied factor is 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, zoom * factor));
        factor = target / zoom;
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the picture centred when smaller than the view, and its edges on the view's edges when larger. */
    private void applyMatrix() {
        if (!displayRect()) {
            return;
        }
        float dx = 0;
        float dy = 0;
        if (rect.width() <= getWidth()) {
            // A narrower picture is centred: view width 1080 and a picture 600 wide at left 100
            // give dx = 240 - 100 = 140. A wider picture is only pulled back so that no gap shows
            // at its left or right edge.
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    private boolean displayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return false;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return true;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getZoom() <= 1.01f || !displayRect()) {
            return false;
        }
        // A positive direction asks whether picture remains past the right edge; the one-pixel
        // margins keep rounding from reporting a scroll that cannot move.
        return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can share one gesture; returning
        // true keeps the rest of the gesture coming here.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
