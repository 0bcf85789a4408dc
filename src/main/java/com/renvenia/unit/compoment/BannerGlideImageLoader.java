/*
 * Supplies banner slides as rounded-corner image views with 20dp horizontal padding, and loads
 * each slide's path into them with Glide.
 */
package com.renvenia.unit.compoment;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvenia.unit.view.RoundRectImageView;
import com.youth.banner.loader.ImageLoader;

import app.util.ScreenUtils;

public class BannerGlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    @Override
    public RoundRectImageView createImageView(Context context) {
        RoundRectImageView imageView = new RoundRectImageView(context);
        imageView.setRoundRadian(25);
        int padding = ScreenUtils.dp2px(context, 20.0F);
        imageView.setPadding(padding, 0, padding, 0);
        return imageView;
    }
}
