package com.renvenia.imagepicker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands large lists from one picker screen to the next without putting them in an intent.
 */
public class DataHolder {

    public static final String DH_CURRENT_IMAGE_FOLDER_ITEMS = "dh_current_image_folder_items";

    private static final DataHolder instance = new DataHolder();

    private final Map<String, List<?>> data = new HashMap<>();

    public static DataHolder getInstance() {
        return instance;
    }

    public void save(String id, List<?> object) {
        data.put(id, object);
    }

    public Object retrieve(String id) {
        return data.get(id);
    }
}
