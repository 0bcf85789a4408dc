/*
 * A LinearLayout item that shows one share image and one title taken from a ShareEntity. Its child
 * views are looked up in onFinishInflate, so setData only works once the view has been inflated
 * from XML.
 */
package com.renvenia.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenia.model.entity.ShareEntity;
import com.renvenia.student.R;

/**
 * description: 分享内容项
 */
public class ShareCardView extends LinearLayout{

    private ImageView imageView;
    private TextView titleView;
    private Context context;

    /**
     * Only the layout-inflation constructor exists, so instances are created from XML.
     */
    public ShareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(ShareEntity entity){
        // The entity supplies a drawable resource id, not a URL, and the title text.
        imageView.setImageResource(entity.share_img_id);
        titleView.setText(entity.share_title);
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = (ImageView) findViewById(R.id.share_item_img);
        titleView = (TextView)findViewById(R.id.share_item_tv);
    }
}
