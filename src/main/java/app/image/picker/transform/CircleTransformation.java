/*
 * Glide calls transform with the loaded bitmap and draws it into a square bitmap from the pool,
 * showing only the circle cut from the source's centre square, with an optional ring on top.
 * equals, hashCode and updateDiskCacheKey all depend on the border width and colour, so Glide
 * treats two instances with the same values as one transformation in its memory and disk caches.
 */
package app.image.picker.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation for avatars: the centre square of the picture as a circle, with a ring of
 * borderWidth pixels in borderColor (no ring when borderWidth is 0).
 */
public class CircleTransformation extends BitmapTransformation {

    private static final String ID = "app.image.picker.transform.CircleTransformation";

    private final int borderWidth;
    private final int borderColor;

    public CircleTransformation(Context context, int borderWidth, int borderColor) {
        // A negative width becomes 0, so no ring is drawn and the circle fills the whole square.
        this.borderWidth = Math.max(0, borderWidth);
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The size comes from the source's shorter side; outWidth and outHeight are not used. For
        // a 300x200 source, size is 200.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        // A pooled bitmap may still hold old pixels, so it is cleared to keep the corners outside
        // the circle transparent.
        canvas.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);

        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Moves the source so its centre square starts at (0,0); for 300x200 the shift is (-50,
        // 0).
        matrix.setTranslate(-(toTransform.getWidth() - size) / 2f, -(toTransform.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = size / 2f;
        // The radius is inset by half the border because a stroke is centred on its path. With
        // size 200 and border 10, the radius is 95 and the ring covers 90 to 100.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paint);

        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(borderColor);
            border.setStrokeWidth(borderWidth);
            canvas.drawCircle(radius, radius, radius - borderWidth / 2f, border);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleTransformation
                && ((CircleTransformation) o).borderWidth == borderWidth
                && ((CircleTransformation) o).borderColor == borderColor;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + borderWidth * 31 + borderColor;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + borderWidth + ":" + borderColor).getBytes(Charset.forName("UTF-8")));
    }
}
