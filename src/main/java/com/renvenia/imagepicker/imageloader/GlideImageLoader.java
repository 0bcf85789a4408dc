/*
 * Loads images into views and bitmaps through Glide, implementing the picker's ImageLoader
 * contract. Every display method except loadAndPalette first returns early on an empty path. All
 * of them return early when the activity is destroyed, then build RequestOptions with full disk
 * caching, usually with a loading placeholder and a failure image, before starting the request.
 * The variants differ in what they attach: a cross-fade, a circle transform, or a RequestListener
 * that adjusts the ImageView once the drawable arrives. The two getBitmap forms deliver a bitmap
 * either through BitmapCallback or by blocking for a sized result.
 */
package com.renvenia.imagepicker.imageloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.request.transition.Transition;
import com.renvenia.imagepicker.loader.ImageLoader;

import app.resources.DrawableRes;
import app.image.picker.transform.CircleTransformation;
import glide.builder.GlideRequestBuilder;

/**
 * @Describe: 使用glide加载图片
 */
public class GlideImageLoader implements ImageLoader {
    /**
     * Asynchronous load as a Bitmap. The callback fires only when the resource is ready, and a
     * failed load produces no call at all.
     */
    @Override
    public void getBitmap(Activity activity, String path, final BitmapCallback callback) {
        Glide.with(activity)
                .asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        callback.onBitmapLoaded(resource);
                    }
                });
    }

    /**
     * Blocks until the picture is loaded at width x height, so it runs off the main thread.
     * Returns null when the load fails.
     */
    @Override
    public Bitmap getBitmap(Activity activity, String path, int width, int height) {
        try {
            // submit asks Glide for a bitmap decoded to width by height, and get waits on the
            // calling thread for that request to finish.
            return Glide.with(activity).asBitmap().load(path).submit(width, height).get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView) {
        // An empty or null path is skipped without touching imageView, so any image already shown
        // stays in place.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }

        // The placeholder shows while loading and the failure image replaces it on error. ALL
        // caches both the source data and the decoded result on disk.
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);

        // Enabling cross-fade lets the placeholder fade out while the image fades in, instead of
        // the image being drawn over it.
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        // The request is bound to the activity's lifecycle, so it is paused and cleared along with
        // that activity.
        Glide.with(activity)
                .load(path)
                .apply(option)
                .transition(DrawableTransitionOptions.with(factory))
                .into(imageView);
    }

    /**
     * 显示圆形头像
     */
    @Override
    public void displayCircleImage(Activity activity, String path, ImageView imageView, int borderWidth, int borderColor) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }

        // CircleTransformation is applied to the decoded image with borderWidth and borderColor
        // passed through unchanged, and the default head icon stands in while loading.
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_head_default)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail)
                .transform(new CircleTransformation(activity, borderWidth, borderColor));

        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        Glide.with(activity)
                .load(path)
                .apply(option)
                .transition(DrawableTransitionOptions.with(factory))
                .into(imageView);
    }

    /**
     * 显示图片,width与height不参与加载
     */

    @SuppressLint("NewApi")
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);

        // No transition is set here, so Glide's default applies rather than the cross-fade used by
        // the first displayImage.
        Glide.with(activity)
                .load(path)
                .apply(option)
                .into(imageView);

    }

    //设置图片，并按屏幕宽度调整ImageView的宽高
    @SuppressLint("NewApi")
    @Override
    public void displayImage2(Activity activity, String path, final ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);
        // The listener runs before the image is set and returns false, so Glide still puts the
        // drawable into imageView afterwards.
        Glide.with(activity)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o,
                                                Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // imageView is final in the enclosing method, so this only matters if null
                        // was passed in. Returning false lets Glide carry on.
                        if (imageView == null) {
                            return false;
                        }
                        // FIT_XY stretches the drawable to exactly the view bounds computed below,
                        // so the aspect ratio comes only from the new height.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // 宽度等于屏幕宽度,高度按图片比例缩放
                        int vw = getScreenWidth(activity);
                        // The width and height arguments play no part; the size comes from the
                        // screen and the drawable. For example, a 1080 screen and a 540 by 300
                        // drawable give scale 2.0, so the view becomes 1080 by 600.
                        float scale = (float) vw / (float) drawable.getIntrinsicWidth();
                        int vh = Math.round(drawable.getIntrinsicHeight() * scale);
                        params.width = vw;
                        params.height = vh;
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .apply(option)
                .into(imageView);

    }

    //设置图片
    @SuppressLint("NewApi")
    @Override
    public void displayImageCrop(Activity activity, String path, final ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);
        Glide.with(activity)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o,
                                                Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageView == null) {
                            return false;
                        }
                        // CENTER_CROP fills the view and trims the overflow. It is set only once
                        // the drawable arrives, so the placeholder keeps whatever scale type the
                        // view had before.
                        if (imageView.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        return false;
                    }
                })
                .apply(option)
                .into(imageView);

    }

    // loading and palette
    @Override
    public void loadAndPalette(Activity activity, final String imgUrl, ImageView imageView, final TextView tv) {
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }
        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);
        RequestBuilder<Drawable> builder = Glide
                .with(activity)
                .load(imgUrl)
                .apply(option);
        GlideRequestBuilder<Drawable> paletteBuilder = GlideRequestBuilder.load(imgUrl);

        paletteBuilder.setPlaceholderRes(0);
        paletteBuilder.setTextTarget(tv, 0);//目标TextView
        paletteBuilder.setCrossFade(true);

        // paletteBuilder, built from the same imgUrl with tv as its text target, serves as this
        // request's RequestListener, so it must be fully set up before into starts the load.
        builder.listener(paletteBuilder);

        builder.into(imageView);
    }

    @Override
    public void clearMemoryCache(Context activity) {
        // Glide.get returns the app-wide instance, so this clears the memory cache for every
        // screen and leaves the disk cache alone. Glide requires this call on the main thread.
        Glide.get(activity).clearMemory();
    }

    /**
     * 显示商品相关图片，高度固定为height。
     */
    @SuppressLint("NewApi")
    @Override
    public void displayShopImage(Activity activity, String path, final ImageView imageView,
                                 final int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }

        RequestOptions option = new RequestOptions()
                .placeholder(DrawableRes.icon_img_loading)//设置占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);

        Glide.with(activity)
                .load(path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o,
                                                Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o,
                                                   Target<Drawable> target, DataSource dataSource, boolean b) {
                        if (imageView == null) {
                            return false;
                        }
                        // Only the height is forced to the given value and the width stays as laid
                        // out. Returning false means the image is still set.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        params.height = height;
                        imageView.setLayoutParams(params);
                        return false;
                    }
                })
                .apply(option)
                .into(imageView);

    }

    /**
     * 显示预览大图的图片
     */
    @SuppressLint("NewApi")
    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }

        // With no placeholder, the view shows nothing until the image or the failure image
        // arrives. The width and height arguments are not used.
        RequestOptions option = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(DrawableRes.icon_img_loading_fail);

        Glide.with(activity)
                .load(path)
                .apply(option)
                .into(imageView);
    }

    @Override
    public void displayImageNoPlaceholder(Activity activity, String path, final ImageView imageView) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // 如果已被销毁了,就不执行图片加载
        if (activity.isDestroyed()) {
            return;
        }
        // Neither a placeholder nor an error drawable is set, so a failed load leaves the view
        // empty. The cross-fade still applies on success.
        RequestOptions option = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();
        Glide.with(activity)
                .load(path)
                .apply(option)
                .transition(DrawableTransitionOptions.with(factory))
                .into(imageView);
    }


    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context mActivity){
        // Reads widthPixels from the default display's metrics, which follow the current rotation.
        WindowManager wm = (WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Receiver for the asynchronous getBitmap. onBitmapLoaded gets the decoded bitmap and is never
     * called on failure.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
