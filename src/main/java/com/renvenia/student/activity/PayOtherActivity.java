/*
 * Pay-for-me page: shows the title, price and a type image from a serialized PayOtherInfo extra,
 * and the share button hands its share URL to ShareActivity with fixed text. onCreate reads
 * orderInfo before initViews, because every view setting there reads from it.
 */
package com.renvenia.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.view.FontMediumTextView;

import app.base.BaseActivity;
import app.util.AppUtils;
import app.util.ToastUtils;

public class PayOtherActivity extends BaseActivity implements View.OnClickListener
{

    public PayOtherInfo orderInfo;
    public FontMediumTextView priceView;
    public TextView totalView;

    public static void start(Context context, PayOtherInfo orderInfo)
    {
        Intent intent = new Intent();
        intent.setClass(context, PayOtherActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    public final void initViews()
    {
        priceView = (FontMediumTextView) findViewById(R.id.pay_other_total);
        priceView.setText(orderInfo.price);
        totalView = (TextView) findViewById(R.id.live_price);
        // The currency prefix comes from the payment_rmb string resource, followed by the raw
        // price string.
        totalView.setText(getResources().getString(R.string.payment_rmb) + orderInfo.price);
        ((TextView) findViewById(R.id.pay_other_title)).setText(orderInfo.title);
        ImageView imageView = (ImageView) findViewById(R.id.live_icon);
        // Type 1, sent by the order list and the answer page, shows the question image. Type 2,
        // sent by the lesson, live, VIP and video class pages, shows the lesson image. Any other
        // type keeps the layout default.
        if (orderInfo.type == 1)
        {
            imageView.setImageResource(R.drawable.img_default_question);
        }
        else if (orderInfo.type == 2)
        {
            imageView.setImageResource(R.drawable.img_default_lesson);
        }
        ((TextView) findViewById(R.id.pay_other_share)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (!AppUtils.isNotDoubleClick())
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.pay_other_share :
                // An empty or null share URL only shows a retry toast, and nothing is shared.
                if (TextUtils.isEmpty(orderInfo.shareUrl))
                {
                    ToastUtils.showNonEmptyToast(this, "链接生成失败，请重试");
                    return;
                }
                SharePojo shareContent = new SharePojo();
                // The share id is empty and the source is "pay"; the Weibo description uses the
                // same text as the regular one.
                shareContent.setShareId("");
                shareContent.setShareTitle("支持我在星光学堂的学习，帮我代付款吧！");
                shareContent.setShareUrl(orderInfo.shareUrl);
                shareContent.setShareFrom("pay");
                shareContent.setShareDes("好朋友就是要一起进步，注册即可领取专属福利");
                shareContent.setShareDesForWeibo("好朋友就是要一起进步，注册即可领取专属福利");
                ShareActivity.launch(this, shareContent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_other);
        orderInfo = (PayOtherInfo) getIntent().getSerializableExtra("orderInfo");
        setTextViewText(R.id.top_title, "找人代付");
        bindBackButton(R.id.top_back);
        initViews();
    }
}
