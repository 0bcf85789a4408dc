/*
 * Keeps lists of image items in a process-wide map keyed by string, reached through a lazily
 * created singleton. putImages stores a list under a key and replaces any earlier one, while
 * getImages returns it as Object, so callers cast it.
 */
package app.image;

import com.renvenia.imagepicker.bean.ImageItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片缓存类
 */
public class ImageCache {
    public static ImageCache instance;
    public Map<String, List<ImageItem>> imageMap = new HashMap<>();

    public static ImageCache getInstance() {
        if (instance == null) {
            synchronized (ImageCache.class) {
                if (instance == null) {
                    instance = new ImageCache();
                }
            }

        }
        return instance;
    }

    public void putImages(String key, List<ImageItem> imageItemList) {
        if (imageMap != null) {
            imageMap.put(key, imageItemList);
        }
    }

    /**
     * Throws if getInstance has never run, since instance is only set there; an unknown key
     * returns null.
     */
    public Object getImages(String key) {
        if (imageMap == null || instance == null) {
            throw new RuntimeException("你必须先初始化");
        }
        return imageMap.get(key);
    }



}
