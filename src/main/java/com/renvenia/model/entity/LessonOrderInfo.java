/*
 * Holds a lesson order's id, share URL and payment message.
 */
package com.renvenia.model.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LessonOrderInfo implements Serializable {
    public String orderId;
    public String shareUrl;
    /**
     * Read from pay_sign, payMessaga or payMessage.
     */
    @SerializedName(value = "pay_sign", alternate = {"payMessaga", "payMessage"})
    public String payMessage;
}
