/*
 * Draws the image drawable with rounded corners: on each draw the drawable is turned into a
 * bitmap, a rounded-rectangle mask is painted with chosen corners squared off again, and the
 * bitmap is kept only where the mask is opaque. The result is scaled onto the whole view. radius
 * and the four-bit cornerType come from attributes with defaults 5 and 15, and setRoundRadian
 * changes the radius and redraws. Any exception during this falls back to the normal ImageView
 * drawing.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ApiHelper;

/**
 * 圆角矩形痕迹
 * 1、精确属性圆角半径：自定义属性 roundrectimage, 默认5个像素
 * 2、精确属性圆角角度区域：自定义属性 round_corner_type, 默认四个角都有
 *
 */
public class RoundRectImageView extends AppCompatImageView {

    public int radius;

    public Paint paint;


    public RoundRectImageView(Context context) {
        this(context, null);
    }

    public RoundRectImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public int cornerType;

    public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, ApiHelper.roundRectImage);
        // The radius is a plain int in bitmap pixels, since the mask is drawn at the bitmap's own
        // size.
        this.radius = a.getInt(ApiHelper.roundRectImage_roundrectimage, 5);
        // Bits 1, 2, 4 and 8 mark the top-left, top-right, bottom-left and bottom-right corners as
        // rounded; 15 rounds all four.
        this.cornerType = a.getInt(ApiHelper.roundRectImage_round_corner_type, 15);
        a.recycle();

        paint = new Paint();

    }

    /**
     * The output has the source bitmap's size, and the shared paint is changed here, which is why
     * onDraw resets it before use.
     */
    public final Bitmap roundBitmap(Bitmap bitmap, int radius, int cornerType) {
        Bitmap finalOutputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(finalOutputBitmap);

        final Rect dst = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF dstF = new RectF(dst);

        paint.setAntiAlias(true);
        // Clears to fully transparent so areas outside the mask stay empty after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);

        int roundColor = 0xff424242;
        paint.setColor(roundColor);

        // 在画布上画一个圆角矩形，当颜色重叠部分显示，不不重叠部分不显示，所以只显示圆角矩形
        canvas.drawRoundRect(dstF, radius, radius, paint);

        // Inverting the low four bits gives the corners to fill back in square. Example: 3 (top
        // corners round) becomes 12, so only the two bottom squares are drawn. Only the parameter
        // changes; the field keeps its value.
        cornerType = (~cornerType) & 0x0000000F; // 反转 只保留低四个位

        if ((cornerType & 0x00000001) != 0) { // 左上角不需要圆角
            // 左上角
            canvas.drawRect(0, 0, radius, radius, paint);

        }

        if ((cornerType & 0x00000002) != 0) { // 右上角不需要圆角
            // 右上角
            canvas.drawRect(dstF.right - radius, 0, dstF.right, radius, paint);

        }

        if ((cornerType & 0x00000004) != 0) { // 左下角不需要圆角
            // 左下角
            canvas.drawRect(0, dstF.bottom - radius, radius, dstF.bottom, paint);

        }

        if ((cornerType & 0x00000008) != 0) { // 右下角不需要圆角
            // 右下角
            canvas.drawRect(dstF.right - radius, dstF.bottom - radius, dstF.right,

                    dstF.bottom, paint);

        }

        // 显示新交叠的画像bitmap上。newBitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // With SRC_IN the bitmap shows only where the mask was painted.
        canvas.drawBitmap(bitmap, dst, dst, paint);

        return finalOutputBitmap;

    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        try {
            if (drawable != null) {
                // A null from toBitmap or a drawable with no size makes this throw, and the catch
                // below then draws the plain image.
                Bitmap localBitmap = roundBitmap(toBitmap(drawable), this.radius, this.cornerType);

                Rect rect1 = new Rect(0, 0, localBitmap.getWidth(), localBitmap.getHeight());

                Rect rect2 = new Rect(0, 0, getWidth(), getHeight());

                paint.reset();

                // Stretches the rounded bitmap to fill the view, without applying the ImageView
                // scale type.
                canvas.drawBitmap(localBitmap, rect1, rect2, paint);

            } else {
                super.onDraw(canvas);
            }
        } catch (Exception e) {
            super.onDraw(canvas);
        }

    }

    public final Bitmap toBitmap(Drawable paramDrawable)  {
        try {
            // A BitmapDrawable's own bitmap is used directly; other drawables are drawn into a new
            // bitmap of their intrinsic size.
            if (paramDrawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) paramDrawable).getBitmap();
            }
            Bitmap localBitmap = Bitmap.createBitmap(paramDrawable.getIntrinsicWidth(),
                    paramDrawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas localCanvas = new Canvas(localBitmap);

            paramDrawable.setBounds(0, 0, localCanvas.getWidth(),
                    localCanvas.getHeight());

            paramDrawable.draw(localCanvas);

            return localBitmap;
        } catch (OutOfMemoryError e) {
            // On running out of memory it prints the stack trace and returns null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 动态设置当前控件圆角半径
     *
     * @param radian 圆角半径
     */
    public void setRoundRadian(int radian) {
        this.radius = radian;
        invalidate();
    }

}
