/*
 * doInBackground flattens every list it is given into one result, in order, passing each item
 * through shrink. shrink always returns an item, so the result has one item per input item. shrink
 * first reads only the bounds, then decodes with a power-of-two sample, then scales exactly and
 * writes a new JPEG. If the read or write fails it returns the original item. onPostExecute passes
 * the list to the listener, and only a listener set before the task finishes is called.
 */
package lib.common.unit.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.renvenia.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Readies picked pictures for upload off the main thread: each one larger than MAX_SIDE pixels a
 * side is scaled down into a JPEG in the app's cache; smaller or unreadable ones are kept as they
 * are. The listener gets the items (with their new paths) on the main thread.
 */
public class ImageLoadTask extends AsyncTask<ArrayList<ImageItem>, Void, ArrayList<ImageItem>> {

    public interface OnLoadListener {
        void onLoaded(ArrayList<ImageItem> images);
    }

    private static final int MAX_SIDE = 1280;

    private final File cacheDir;
    private OnLoadListener listener;

    public ImageLoadTask(Context context) {
        this.cacheDir = new File(context.getCacheDir(), "upload");
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<ImageItem> doInBackground(ArrayList<ImageItem>... lists) {
        ArrayList<ImageItem> result = new ArrayList<>();
        for (ArrayList<ImageItem> list : lists) {
            for (ImageItem item : list) {
                result.add(shrink(item));
            }
        }
        return result;
    }

    private ImageItem shrink(ImageItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads only the size, with no pixels allocated; when the file cannot be decoded, outWidth
        // and outHeight are -1, so it passes the next check and the item is kept.
        BitmapFactory.decodeFile(item.path, options);
        if (options.outWidth <= MAX_SIDE && options.outHeight <= MAX_SIDE) {
            return item;
        }
        int sample = 1;
        // e.g. 5000 x 3000: 5000 / 2 = 2500 >= 1280 makes sample 2, then 5000 / 4 = 1250 and 3000
        // / 4 = 750 are both below, so decoding gives 2500 x 1500.
        while (options.outWidth / (sample * 2) >= MAX_SIDE || options.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(item.path, options);
        if (bitmap == null) {
            return item;
        }
        // Continuing the example, 1280 / 2500 = 0.512 scales 2500 x 1500 to 1280 x 768; a sampled
        // bitmap already within MAX_SIDE keeps its size.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
        }
        cacheDir.mkdirs();
        // The nanoTime stamp keeps the file names within a run apart.
        File out = new File(cacheDir, "IMG_" + System.nanoTime() + ".jpg");
        // The stream closes on both paths; a failed write returns the original item.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
        } catch (IOException e) {
            return item;
        }
        // Size, width and height come from the written file and the scaled bitmap; only addTime,
        // title and des are carried over from the original.
        ImageItem shrunk = new ImageItem();
        shrunk.name = out.getName();
        shrunk.path = out.getAbsolutePath();
        shrunk.size = out.length();
        shrunk.width = bitmap.getWidth();
        shrunk.height = bitmap.getHeight();
        shrunk.mimeType = "image/jpeg";
        shrunk.addTime = item.addTime;
        shrunk.title = item.title;
        shrunk.des = item.des;
        return shrunk;
    }

    @Override
    protected void onPostExecute(ArrayList<ImageItem> images) {
        if (listener != null) {
            listener.onLoaded(images);
        }
    }
}
