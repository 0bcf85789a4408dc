package app.image.picker.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

/**
 * A crop box over a ZoomImageView. cropRect is in bitmap pixels, drawRect is where it shows in
 * the view (cropRect mapped through matrix, the image matrix). The box can be moved, grown by an
 * edge, and kept at a fixed aspect ratio; the circle style draws the box as a circle.
 */
public class CropBox {

    public enum Mode {
        None, Move, Grow
    }

    // getHit results: edges may be combined; MOVE means inside the box.
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = 2;
    public static final int GROW_RIGHT_EDGE = 4;
    public static final int GROW_TOP_EDGE = 8;
    public static final int GROW_BOTTOM_EDGE = 16;
    public static final int MOVE = 32;

    private static final float HYSTERESIS = 20f;
    private static final float MIN_SIZE = 25f;

    public final View view;
    public Matrix matrix = new Matrix();
    public RectF cropRect = new RectF();
    public Rect drawRect = new Rect();
    public boolean focused;

    private RectF imageRect = new RectF();
    private boolean hidden;
    private boolean circle;
    private boolean maintainAspectRatio;
    private float aspectRatio;
    private Mode mode = Mode.None;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Path path = new Path();

    public CropBox(View view) {
        this.view = view;
        dimPaint.setColor(0x88000000);
        outlinePaint.setColor(0xFFFFFFFF);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3f);
        outlinePaint.setAntiAlias(true);
    }

    /**
     * @param imageMatrix the view's image matrix
     * @param imageRect   the whole bitmap, in bitmap pixels
     * @param cropRect    the first box, in bitmap pixels
     */
    public void setup(Matrix imageMatrix, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspectRatio) {
        this.matrix = new Matrix(imageMatrix);
        this.imageRect = new RectF(imageRect);
        this.cropRect = cropRect;
        this.circle = circle;
        this.maintainAspectRatio = circle || maintainAspectRatio;
        this.aspectRatio = cropRect.width() / cropRect.height();
        this.drawRect = computeLayout();
        this.mode = Mode.None;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(Mode mode) {
        if (mode != this.mode) {
            this.mode = mode;
            view.invalidate();
        }
    }

    /**
     * The box in bitmap pixels.
     */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    public void invalidate() {
        drawRect = computeLayout();
    }

    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        path.reset();
        RectF box = new RectF(drawRect);
        if (circle) {
            path.addOval(box, Path.Direction.CW);
        } else {
            path.addRect(box, Path.Direction.CW);
        }
        if (focused) {
            // Dim everything outside the box.
            int save = canvas.save();
            if (Build.VERSION.SDK_INT >= 26) {
                canvas.clipOutPath(path);
            } else {
                canvas.clipPath(path, Region.Op.DIFFERENCE);
            }
            canvas.drawRect(0, 0, view.getWidth(), view.getHeight(), dimPaint);
            canvas.restoreToCount(save);
        }
        canvas.drawPath(path, outlinePaint);
        if (mode == Mode.Grow) {
            // Handles at the middle of each edge.
            float r = 10f;
            canvas.drawCircle(box.left, box.centerY(), r, outlinePaint);
            canvas.drawCircle(box.right, box.centerY(), r, outlinePaint);
            canvas.drawCircle(box.centerX(), box.top, r, outlinePaint);
            canvas.drawCircle(box.centerX(), box.bottom, r, outlinePaint);
        }
    }

    /**
     * Which part of the box a touch at (x, y) in view coordinates holds: edge flags, MOVE inside,
     * or GROW_NONE outside.
     */
    public int getHit(float x, float y) {
        Rect r = computeLayout();
        int hit = GROW_NONE;
        boolean verticalCheck = y >= r.top - HYSTERESIS && y < r.bottom + HYSTERESIS;
        boolean horizontalCheck = x >= r.left - HYSTERESIS && x < r.right + HYSTERESIS;
        if (Math.abs(r.left - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_LEFT_EDGE;
        }
        if (Math.abs(r.right - x) < HYSTERESIS && verticalCheck) {
            hit |= GROW_RIGHT_EDGE;
        }
        if (Math.abs(r.top - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_TOP_EDGE;
        }
        if (Math.abs(r.bottom - y) < HYSTERESIS && horizontalCheck) {
            hit |= GROW_BOTTOM_EDGE;
        }
        if (hit != GROW_NONE) {
            // An edge was hit: drop the "none" bit.
            hit &= ~GROW_NONE;
        } else if (r.contains((int) x, (int) y)) {
            hit = MOVE;
        }
        return hit;
    }

    /**
     * Moves or grows the box by a finger movement of (dx, dy) view pixels on the part hit.
     */
    public void handleMotion(int edge, float dx, float dy) {
        Rect r = computeLayout();
        if (edge == GROW_NONE || r.width() == 0 || r.height() == 0) {
            return;
        }
        float xScale = cropRect.width() / r.width();
        float yScale = cropRect.height() / r.height();
        if (edge == MOVE) {
            moveBy(dx * xScale, dy * yScale);
            return;
        }
        if ((edge & (GROW_LEFT_EDGE | GROW_RIGHT_EDGE)) == 0) {
            dx = 0;
        }
        if ((edge & (GROW_TOP_EDGE | GROW_BOTTOM_EDGE)) == 0) {
            dy = 0;
        }
        float xDelta = dx * xScale * ((edge & GROW_LEFT_EDGE) != 0 ? -1 : 1);
        float yDelta = dy * yScale * ((edge & GROW_TOP_EDGE) != 0 ? -1 : 1);
        growBy(xDelta, yDelta);
    }

    public void moveBy(float dx, float dy) {
        cropRect.offset(dx, dy);
        cropRect.offset(Math.max(0, imageRect.left - cropRect.left), Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(Math.min(0, imageRect.right - cropRect.right), Math.min(0, imageRect.bottom - cropRect.bottom));
        drawRect = computeLayout();
        view.invalidate();
    }

    /**
     * Grows (or shrinks, for negative values) each side by dx and dy bitmap pixels, staying in
     * the bitmap and at the aspect ratio when one is kept.
     */
    public void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            if (dx != 0) {
                dy = dx / aspectRatio;
            } else if (dy != 0) {
                dx = dy * aspectRatio;
            }
        }
        RectF r = new RectF(cropRect);
        if (dx > 0 && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2f;
            if (maintainAspectRatio) {
                dy = dx / aspectRatio;
            }
        }
        if (dy > 0 && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2f;
            if (maintainAspectRatio) {
                dx = dy * aspectRatio;
            }
        }
        r.inset(-dx, -dy);
        if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
            return;
        }
        // Push the box back into the bitmap.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0);
        } else if (r.right > imageRect.right) {
            r.offset(imageRect.right - r.right, 0);
        }
        if (r.top < imageRect.top) {
            r.offset(0, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0, imageRect.bottom - r.bottom);
        }
        cropRect.set(r);
        drawRect = computeLayout();
        view.invalidate();
    }

    private Rect computeLayout() {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
