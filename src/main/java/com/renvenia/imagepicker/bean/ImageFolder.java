/*
 * Describes one folder of picked images with a cover item and its image list, and treats two
 * folders as equal when both path and name match ignoring case.
 */
package com.renvenia.imagepicker.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageFolder implements Serializable {

    public String name; //当前文件夹的名字
    public String path; //当前文件夹的路径
    public ImageItem cover; //当前文件夹需要要显示的缩略图文件
    public ArrayList<ImageItem> images; //当前文件夹下所有的图像文件集合

    @Override
    public boolean equals(Object o) {
        try {
            ImageFolder other = (ImageFolder) o;
            return this.path.equalsIgnoreCase(other.path) && this.name.equalsIgnoreCase(other.name);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached when o is not an ImageFolder, falling back to identity comparison.
        return super.equals(o);
    }
}
