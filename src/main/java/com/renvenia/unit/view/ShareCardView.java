/*
 * Shows one share entry as an icon and a title, bound to the child views with the share item ids
 * once inflation finishes.
 */
package com.renvenia.unit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.ShareEntity;

import app.resources.ResourceIds;

/**
 * 分享项
 */
public class ShareCardView extends LinearLayout {
    public ImageView imageView;
    public TextView titleView;

    public ShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate(){
        super.onFinishInflate();
        imageView = (ImageView) findViewById(ResourceIds.share_item_img);
        titleView = (TextView) findViewById(ResourceIds.share_item_tv);
    }

    /**
     * Must run after onFinishInflate, since both child views are looked up there; the icon is set
     * from a resource id.
     */
    public void setData(ShareEntity data){
        imageView.setImageResource(data.share_img_id);
        titleView.setText(data.share_title);
    }
}
