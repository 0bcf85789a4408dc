/*
 * Tells the banner library to load each slide image with Glide, passing the path straight through
 * into the library's default image view.
 */
package com.renvenia.unit.compoment;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class BannerFullGlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

}
