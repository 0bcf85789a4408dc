/*
 * Carries a payment title and price plus a share type and share URL, and is Serializable.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

/**
 * Description: 支付，分享
 */
public class PayOtherInfo implements Serializable {

    /**
     * 支付标题
     */
    public String title;

    /**
     * 价格
     */
    public String price;

    public int type;//分享类型

    /**
     * Sets only shareUrl and type; title and price stay null until assigned, and there is no
     * no-argument constructor.
     */
    public PayOtherInfo (String shareUrl, int type){
        this.shareUrl = shareUrl;
        this.type = type;
    }
    public String shareUrl;//分享的H5地址
}
