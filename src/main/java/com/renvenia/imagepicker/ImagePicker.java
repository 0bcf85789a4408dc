/*
 * Process-wide picker state held by one lazily created instance. The settings are written before
 * the picker screens start and read by them. The folder list and the folder index decide which
 * pictures are on show, and selectedImages collects the choice that every screen shares.
 * takePicture records the camera's target file, and saveInstanceState and restoreInstanceState
 * carry the settings, the choice and that file through a Bundle.
 */
package com.renvenia.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.renvenia.imagepicker.bean.ImageFolder;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.loader.ImageLoader;
import com.renvenia.imagepicker.util.ProviderUtil;
import com.renvenia.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one image picker: its settings (single or multi choice, limit, crop with focus box
 * and output size, camera cell), the image loader every screen draws pictures with, the folders
 * read from the media store and the pictures chosen so far. Screens set it up, then start
 * {@link com.renvenia.imagepicker.ui.ImageGridActivity}, which answers RESULT_CODE_ITEMS with
 * EXTRA_RESULT_ITEMS.
 */
public class ImagePicker {

    public static final int REQUEST_CODE_TAKE = 1001;
    public static final int REQUEST_CODE_CROP = 1002;
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final int RESULT_CODE_BACK = 1005;

    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    public static final String EXTRA_SELECTED_IMAGE_POSITION = "selected_image_position";
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_FROM_ITEMS = "extra_from_items";

    private static ImagePicker instance;

    private ImageLoader imageLoader;
    private boolean multiMode = true;
    private int selectLimit = 9;
    private boolean crop = true;
    private boolean showCamera = true;
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;
    /**
     * Defaults: multi choice of up to 9, crop to an 800 by 800 output with a 280 by 280 focus box,
     * rectangle style and a camera cell.
     */
    private int outputWidth = 800;
    private int outputHeight = 800;
    private int focusWidth = 280;
    private int focusHeight = 280;
    /**
     * Set by takePicture and read once the camera returns; only the latest call's file is
     * remembered.
     */
    private File takeImageFile;

    /**
     * Replaced as a whole by setImageFolders; currentImageFolderPosition indexes into it.
     */
    private List<ImageFolder> imageFolders = new ArrayList<>();
    private int currentImageFolderPosition = 0;
    /**
     * The getter hands out this list itself, so each screen sees and changes the same selection.
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<>();

    /**
     * Synchronized so two threads cannot each create an instance.
     */
    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isCrop() {
        return crop;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public File getTakeImageFile() {
        return takeImageFile;
    }

    public List<ImageFolder> getImageFolders() {
        return imageFolders;
    }

    public void setImageFolders(List<ImageFolder> imageFolders) {
        this.imageFolders = imageFolders;
    }

    public int getCurrentImageFolderPosition() {
        return currentImageFolderPosition;
    }

    /**
     * Not checked against the folder list here; getCurrentImageFolderItems guards its reads.
     */
    public void setCurrentImageFolder(int position) {
        this.currentImageFolderPosition = position;
    }

    /**
     * The pictures of the folder on show; empty before the media store answered.
     */
    public ArrayList<ImageItem> getCurrentImageFolderItems() {
        // A null list or a position past its end gives a new empty list, which is not stored, so
        // changes to it are not kept.
        if (imageFolders == null || currentImageFolderPosition >= imageFolders.size()) {
            return new ArrayList<>();
        }
        // The folder's own list, not a copy.
        return imageFolders.get(currentImageFolderPosition).images;
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectImageCount() {
        return selectedImages.size();
    }

    public boolean isSelect(ImageItem item) {
        // contains compares with ImageItem.equals.
        return selectedImages.contains(item);
    }

    public void addSelectedImageItem(ImageItem item, boolean isAdd) {
        if (isAdd) {
            // Adding an item that is already chosen leaves the list unchanged.
            if (!selectedImages.contains(item)) {
                selectedImages.add(item);
            }
        } else {
            // Removes the first entry equal to item, if any.
            selectedImages.remove(item);
        }
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Opens the camera app; the picture lands in getTakeImageFile(), handed over through the
     * picker's FileProvider.
     */
    public void takePicture(Activity activity, int requestCode) {
        // The app's external pictures folder can be null when external storage is not available;
        // the internal files folder is used then.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        dir.mkdirs();
        // Named by the current time in milliseconds, as IMG_<millis>.jpg.
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(activity, ProviderUtil.getFileProviderName(activity), takeImageFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the picture to the URI, and read it.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Keeps the settings, the chosen pictures and the camera file across a process restart.
     */
    public void saveInstanceState(Bundle outState) {
        outState.putBoolean("picker_multi_mode", multiMode);
        outState.putInt("picker_select_limit", selectLimit);
        outState.putBoolean("picker_crop", crop);
        outState.putBoolean("picker_show_camera", showCamera);
        outState.putSerializable("picker_style", style);
        // The four sizes are packed in this order; restoreInstanceState reads them back by
        // position.
        outState.putIntArray("picker_sizes", new int[]{outputWidth, outputHeight, focusWidth, focusHeight});
        // Stored with Java serialization, so the items must be Serializable as well.
        outState.putSerializable("picker_selected", selectedImages);
        outState.putSerializable("picker_take_file", takeImageFile);
    }

    @SuppressWarnings("unchecked")
    public void restoreInstanceState(Bundle savedInstanceState) {
        // "picker_sizes" marks a bundle that saveInstanceState filled; any other bundle leaves the
        // current state alone.
        if (savedInstanceState == null || !savedInstanceState.containsKey("picker_sizes")) {
            return;
        }
        multiMode = savedInstanceState.getBoolean("picker_multi_mode");
        selectLimit = savedInstanceState.getInt("picker_select_limit");
        crop = savedInstanceState.getBoolean("picker_crop");
        showCamera = savedInstanceState.getBoolean("picker_show_camera");
        style = (CropImageView.Style) savedInstanceState.getSerializable("picker_style");
        int[] sizes = savedInstanceState.getIntArray("picker_sizes");
        outputWidth = sizes[0];
        outputHeight = sizes[1];
        focusWidth = sizes[2];
        focusHeight = sizes[3];
        ArrayList<ImageItem> selected = (ArrayList<ImageItem>) savedInstanceState.getSerializable("picker_selected");
        // Without a saved list the current selection stays.
        if (selected != null) {
            selectedImages = selected;
        }
        // Restored even when null, so a photo taken before the process restart can still be found.
        takeImageFile = (File) savedInstanceState.getSerializable("picker_take_file");
    }
}
