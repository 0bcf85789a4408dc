package com.renvenia.imagepicker.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picture from the media store (or taken, or cropped). Two items are the same picture when
 * their paths match.
 */
public class ImageItem implements Serializable {

    public String name;       //图片的名字
    public String path;       //图片的路径
    public long size;         //图片的大小
    public int width;         //图片的宽度
    public int height;        //图片的高度
    public String mimeType;   //图片的类型
    public long addTime;      //图片的创建时间
    public String title;      //预览时补充的标题
    public String des;        //预览时补充的描述

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            return TextUtils.equals(path, ((ImageItem) o).path);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
