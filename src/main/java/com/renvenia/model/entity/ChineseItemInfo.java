/*
 * Pairs a title with an Android Bitmap; no behaviour.
 */
package com.renvenia.model.entity;

import android.graphics.Bitmap;

public class ChineseItemInfo {
    public String title;
    public Bitmap bitmap;
}
