package app.image.picker.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows one bitmap fitted in the view (the base matrix) and lets subclasses zoom and pan it (the
 * supplementary matrix). The image matrix is always base then supplementary.
 */
public class ZoomImageView extends AppCompatImageView {

    /**
     * The bitmap on show; getBitmap() is null until one is set.
     */
    public static class DisplayedBitmap {
        private Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    public final DisplayedBitmap displayedBitmap = new DisplayedBitmap();

    // The view's bounds in its own coordinates, set on each layout.
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected float maxZoom = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Shows the bitmap fitted in the view; resetSupp drops any zoom and pan.
     */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        displayedBitmap.bitmap = bitmap;
        setImageBitmap(bitmap);
        if (resetSupp) {
            suppMatrix.reset();
        }
        if (getWidth() > 0) {
            fitBase();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewLeft = 0;
        viewTop = 0;
        viewRight = right - left;
        viewBottom = bottom - top;
        if (displayedBitmap.bitmap != null) {
            fitBase();
        }
    }

    private void fitBase() {
        Bitmap bitmap = displayedBitmap.bitmap;
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float scale = Math.min(viewWidth / w, viewHeight / h);
        baseMatrix.reset();
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - w * scale) / 2f, (viewHeight - h * scale) / 2f);
        // Zoom in until a screen pixel shows a quarter of a bitmap pixel, never below 1.
        maxZoom = Math.max(1f, Math.max(w / viewWidth, h / viewHeight) * 4f);
        setImageMatrix(getImageViewMatrix());
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * The zoom over the fitted picture: 1 when fitted.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Zooms to scale around the point over durationMs, one step per frame.
     */
    public void zoomToAnimated(final float scale, final float centerX, final float centerY, final float durationMs) {
        final float oldScale = getScale();
        final float perMs = (scale - oldScale) / durationMs;
        final long start = SystemClock.uptimeMillis();
        handler.post(new Runnable() {
            @Override
            public void run() {
                float elapsed = Math.min(durationMs, SystemClock.uptimeMillis() - start);
                zoomTo(oldScale + perMs * elapsed, centerX, centerY);
                if (elapsed < durationMs) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    public void postTranslate(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    public void panBy(float dx, float dy) {
        postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Centres the picture where it is smaller than the view, and otherwise pulls its edges back to
     * the view's edges.
     */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = displayedBitmap.bitmap;
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        if (vertical) {
            deltaY = offset(rect.top, rect.bottom, getHeight());
        }
        if (horizontal) {
            deltaX = offset(rect.left, rect.right, getWidth());
        }
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    private static float offset(float start, float end, int size) {
        float length = end - start;
        if (length < size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
