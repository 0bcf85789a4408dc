/*
 * Queries the MediaStore for images through a LoaderManager cursor loader and groups the rows into
 * folders by parent directory. The constructor starts loader 0 for every image, or loader 1 for
 * images whose path contains a given string; onCreateLoader builds the matching query, newest
 * first. onLoadFinished turns each row with an image suffix into an ImageItem and rebuilds the
 * shared folders list. It puts an all-images folder first, then hands the list to ImagePicker and
 * to the callback.
 */
package app.image;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.bean.ImageFolder;
import com.renvenia.imagepicker.bean.ImageItem;

import app.resources.StringRes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaImageLoader implements LoaderManager.LoaderCallbacks<Cursor> {

    public ImageLoadCallback callback;
    public FragmentActivity activity;

    /**
     * Columns are read by position: 0 is the name, 1 the file path and 6 the date added, so
     * reordering this array changes both the queries and the row parsing.
     */
    public final String[] projection = {
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED
    };
    /**
     * Reused across loads and cleared at the start of each delivered cursor, so it only ever holds
     * the latest result.
     */
    public ArrayList<ImageFolder> folders = new ArrayList<>();

    public MediaImageLoader(FragmentActivity activity, String path, ImageLoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
        LoaderManager loaderManager = activity.getSupportLoaderManager();
        LoaderManager.enableDebugLogging(true);
        // The loader id selects the query in onCreateLoader, and the folder path travels to it
        // under the "path" key.
        if (path == null) {
            //加载所有图片
            loaderManager.initLoader(0, null, this);
        } else {
            //加载指定文件夹的图片
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            loaderManager.initLoader(1, bundle, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        CursorLoader cursorLoader = null;
        //扫描所有图片
        if (id == 0) {
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, projection[6] + " DESC");
        }
        //扫描某个图片文件夹
        if (id == 1) {
            // The pattern matches the path anywhere in the file path: "DCIM" matches every file
            // under any DCIM directory, including subfolders. Any id other than 0 or 1 returns
            // null.
            cursorLoader = new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    projection[1] + " like ?", new String[]{"%" + bundle.getString("path") + "%"}, projection[6] + " DESC");
        }
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
        if (data != null) {
            boolean start = true;
            boolean loaded = false;
            // An empty cursor still sets loaded, so the callback fires with an empty list and no
            // all-images folder.
            if (data.getCount() == 0) {
                folders.clear();
                loaded = true;
            }
            ArrayList<ImageItem> allImages = new ArrayList<>();
            long s= System.currentTimeMillis();
            while (data.moveToNext()) {
                try {
                    // The old list is cleared once a row is read; an empty cursor clears it
                    // before the loop.
                    if (start) {
                        start = false;
                        folders.clear();
                    }
                    String name = data.getString(data.getColumnIndexOrThrow(projection[0]));
                    // The suffix starts at the last dot; a name without a dot makes substring
                    // throw, and the catch below skips that row.
                    String suffix = name.substring(name.lastIndexOf("."));
                    if (isImageFile(suffix)) {
                        String path = data.getString(data.getColumnIndexOrThrow(projection[1]));
                        long size = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                        int width = data.getInt(data.getColumnIndexOrThrow(projection[3]));
                        int height = data.getInt(data.getColumnIndexOrThrow(projection[4]));
                        String mimi_type = data.getString(data.getColumnIndexOrThrow(projection[5]));
                        long addTime = data.getLong(data.getColumnIndexOrThrow(projection[6]));
                        ImageItem imageItem = new ImageItem();
                        imageItem.name = name;
                        imageItem.path = path;
                        imageItem.size = size;
                        imageItem.width = width;
                        imageItem.height = height;
                        imageItem.mimeType = mimi_type;
                        imageItem.addTime = addTime;
                        allImages.add(imageItem);

                        //根据父路径分类存放图片
                        File imageFile = new File(path);
                        // A path with no parent gives null here, and the resulting exception skips
                        // the row through the catch.
                        File dirFile = imageFile.getParentFile();
                        ImageFolder folder = new ImageFolder();
                        folder.name = dirFile.getName();
                        folder.path = dirFile.getAbsolutePath();

                        // Folder matching relies on ImageFolder equality. Because rows arrive
                        // newest first, the first image seen in a folder, which becomes its cover,
                        // is that folder's newest.
                        if (!folders.contains(folder)) {
                            ArrayList<ImageItem> imageList = new ArrayList<>();
                            imageList.add(imageItem);
                            folder.cover = imageItem;
                            folder.images = imageList;
                            folders.add(folder);
                        } else {
                            folders.get(folders.indexOf(folder)).images.add(imageItem);
                        }
                    }
                } catch (Exception e) {
                    // 跳过读取失败的记录
                }
                // Set for every row read, including skipped ones, so a cursor with only non-image
                // rows still reports an empty folder list.
                loaded = true;
            }
            long e = System.currentTimeMillis();
            Log.e("imageLoad","耗时："+(e-s));
            if (loaded) {
                // The all-images folder is added only when at least one row became an ImageItem.
                if (data.getCount() > 0 && allImages.size() > 0) {
                    //构造所有图片的集合
                    ImageFolder allImagesFolder = new ImageFolder();
                    allImagesFolder.name = activity.getResources().getString(StringRes.ip_all_images);
                    allImagesFolder.path = "/";
                    allImagesFolder.cover = allImages.get(0);
                    allImagesFolder.images = allImages;
                    folders.add(0, allImagesFolder);  //确保第一条是所有图片
                }

                // ImagePicker and the callback receive this same list object.
                ImagePicker.getInstance().setImageFolders(folders);
                callback.onImagesLoaded(folders);
            }
        }
    }

    /**
     * Case-insensitive, so ".JPG" matches; any other suffix, such as ".webp", is excluded.
     */
    public final boolean isImageFile(String suffix) {
        return suffix.equalsIgnoreCase(".png") || suffix.equalsIgnoreCase(".jpeg")
                || suffix.equalsIgnoreCase(".gif") || suffix.equalsIgnoreCase(".jpg") || suffix.equalsIgnoreCase(".bmp");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        System.out.println("--------");
    }

    public interface ImageLoadCallback {
        void onImagesLoaded(List<ImageFolder> imageFolders);
    }
}
