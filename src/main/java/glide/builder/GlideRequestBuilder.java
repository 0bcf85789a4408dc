/*
 * Extends RequestBuilder2 with a Glide RequestListener. load creates a builder and sets the
 * inherited url, and the chained setters call superclass methods and return this. When Glide calls
 * back, each event first goes to the optional requestListener. On success, a Bitmap is then taken
 * from the result and passed to the inherited bitmap method. The listener's answer goes back to
 * Glide unchanged.
 */
package glide.builder;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder2 implements RequestListener<TranscodeType> {

    public RequestListener<TranscodeType> requestListener;

    public static GlideRequestBuilder<Drawable> load(String url) {
        GlideRequestBuilder<Drawable> builder = new GlideRequestBuilder<>();
        builder.url = url;
        return builder;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<TranscodeType> target, boolean b) {
        // With no requestListener this returns false, so Glide treats the failure as unhandled and
        // still notifies the target.
        return requestListener != null && requestListener.onLoadFailed(e, o, target, b);
    }

    @Override
    public boolean onResourceReady(TranscodeType o, Object o1, Target<TranscodeType> target, DataSource dataSource, boolean b) {
        boolean res = false;
        if (requestListener != null) {
            res = requestListener.onResourceReady(o, o1, target, dataSource, b);
        }

        // The bitmap source is chosen in this order: a BitmapDrawable's bitmap, a GifDrawable's
        // first frame, or a target that implements BitmapProvider. Any other result skips
        // bitmap().
        Bitmap bitmap = null;
        if (o instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) o).getBitmap();
        } else if (o instanceof GifDrawable) {
            bitmap = ((GifDrawable) o).getFirstFrame();
        } else if (target instanceof BitmapProvider) {
            bitmap = ((BitmapProvider) target).getBitmap2();
        }

        if (bitmap != null) {
            bitmap(bitmap);
        }

        // The return value reflects only requestListener and does not depend on whether a bitmap
        // was found.
        return res;
    }

    public GlideRequestBuilder<TranscodeType> setPlaceholderRes(int id) {
        super.placeholderRes(id);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> setTextTarget(TextView textView, int textViewId) {
        super.textTarget(textView, textViewId);
        return this;
    }

    public GlideRequestBuilder<TranscodeType> setCrossFade(boolean transition) {
        super.crossFade(transition);
        return this;
    }

    public interface BitmapProvider {
        Bitmap getBitmap2();
    }
}
