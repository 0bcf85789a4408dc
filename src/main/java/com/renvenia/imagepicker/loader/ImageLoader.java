/*
 * Declares the image-loading contract the picker calls into. It covers displaying a path into an
 * ImageView in sized, cropped, circular, preview and no-placeholder forms, tinting a title bar
 * from the image, clearing the memory cache and fetching bitmaps asynchronously or synchronously.
 * Because it extends Serializable, an implementation can be placed wherever a Serializable value
 * is required.
 */
package com.renvenia.imagepicker.loader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.imagepicker.imageloader.GlideImageLoader;

import java.io.Serializable;

/**
 * 描述:Image加载接口
 */
public interface ImageLoader extends Serializable {
    //全加载
    void displayImage(Activity activity, String path, ImageView imageView);

    //异步获取颜色
    void loadAndPalette(Activity activity, String path, ImageView imageView,TextView titleBar);

    //全加载
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /**
     * Takes a single width, unlike the width-and-height variants, so any height is left to the
     * implementation.
     */
    void displayShopImage(Activity activity, String path, ImageView imageView, int w);
    /**
     * 辅助图片大展示
     * @param activity
     * @param path
     * @param imageView
     * @param widthPixels
     * @param heightPixels
     */
    void displayImage2(Activity activity, String path, ImageView imageView, int widthPixels, int heightPixels);

    /**
     * Circular variant of the sized display, with the target size given in pixels.
     */
    void displayCircleImage(Activity activity,String path,ImageView imageView,int widthPixels,int heightPixels);

    void displayImagePreview(Activity activity, String path, ImageView imageView, int widthPixels, int heightPixels);

    //图片不占位
    void displayImageNoPlaceholder(Activity activity, String path, ImageView imageView);

    //图片全加载,裁剪
    void displayImageCrop(Activity activity, String path, ImageView imageView);

    //清除图片内存缓存
    void clearMemoryCache(Context mContext);

    /**
     * Asynchronous counterpart of the synchronous getBitmap below; the result arrives through a
     * callback type declared in GlideImageLoader, which ties this interface to that class.
     */
    void getBitmap(Activity context, String path, GlideImageLoader.BitmapCallback callback);

    //同步获取width x height的图片,在子线程调用,失败返回null
    Bitmap getBitmap(Activity context, String path, int width, int height);

}
