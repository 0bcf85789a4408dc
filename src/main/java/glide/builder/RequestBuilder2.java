package glide.builder;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.TextView;

import androidx.core.util.Pair;

/**
 * Colours views from a loaded picture: once the picture's bitmap arrives (bitmap()), each text
 * target takes the picture's average colour, as its background (kind 0) or its text colour (any
 * other kind), fading from its old colour when crossFade is on.
 */
public class RequestBuilder2 {

    public String url;

    public int placeholderRes;

    public boolean crossFade;

    public final TransitionState state = new TransitionState(0);

    /**
     * Background the text targets show until the picture arrives (0: none).
     */
    public RequestBuilder2 placeholderRes(int id) {
        this.placeholderRes = id;
        return this;
    }

    public RequestBuilder2 textTarget(TextView textView, int kind) {
        state.textTags.add(new Pair<>(textView, kind));
        if (placeholderRes != 0 && kind == 0) {
            textView.setBackgroundResource(placeholderRes);
        }
        return this;
    }

    public RequestBuilder2 crossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    /**
     * The picture arrived (on the main thread): paint the targets.
     */
    public void bitmap(Bitmap bitmap) {
        int color = averageColor(bitmap);
        for (Pair<TextView, Integer> tag : state.textTags) {
            final TextView view = tag.first;
            final boolean background = tag.second == 0;
            int from = background ? backgroundColor(view) : view.getCurrentTextColor();
            if (!crossFade || from == color) {
                paint(view, background, color);
                continue;
            }
            ValueAnimator animator = ValueAnimator.ofArgb(from, color);
            animator.setDuration(state.durationMillis);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    paint(view, background, (Integer) animation.getAnimatedValue());
                }
            });
            state.animating = true;
            animator.start();
        }
    }

    private static void paint(TextView view, boolean background, int color) {
        if (background) {
            view.setBackgroundColor(color);
        } else {
            view.setTextColor(color);
        }
    }

    private static int backgroundColor(TextView view) {
        Drawable drawable = view.getBackground();
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor() : Color.TRANSPARENT;
    }

    /**
     * The mean colour of the picture, read from a 16 x 16 copy.
     */
    public static int averageColor(Bitmap bitmap) {
        Bitmap source = bitmap;
        if (Build.VERSION.SDK_INT >= 26 && bitmap.getConfig() == Bitmap.Config.HARDWARE) {
            source = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        Bitmap small = Bitmap.createScaledBitmap(source, 16, 16, true);
        long r = 0;
        long g = 0;
        long b = 0;
        int[] pixels = new int[16 * 16];
        small.getPixels(pixels, 0, 16, 0, 0, 16, 16);
        for (int pixel : pixels) {
            r += Color.red(pixel);
            g += Color.green(pixel);
            b += Color.blue(pixel);
        }
        int n = pixels.length;
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }
}
