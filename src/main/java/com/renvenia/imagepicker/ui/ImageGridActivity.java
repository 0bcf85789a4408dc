/*
 * Shows the media-store pictures of the current folder in a four-column grid and returns the
 * user's choice. The folders, the current folder and the selection are all kept in the ImagePicker
 * singleton. onCreate asks for the storage permission when needed; then MediaImageLoader reports
 * the folders to onImagesLoaded, which fills the adapter through showCurrentFolder. Cell taps go
 * to onCameraClick or onImageClick. A photo or a crop comes back through onActivityResult, which
 * also ends with finishWithResult. The storage and camera permissions share
 * onRequestPermissionsResult and are told apart by their request codes.
 */
package com.renvenia.imagepicker.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.DataHolder;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.R;
import com.renvenia.imagepicker.bean.ImageFolder;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.crop.CropImageActivity;
import com.renvenia.imagepicker.view.CropImageView;

import app.image.MediaImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid of one media-store folder (all pictures first), with the camera as first cell
 * when the picker shows it. Multi mode ticks up to the select limit and answers on "完成"; single
 * mode answers with the picture tapped, cropped first when the picker crops. The answer is
 * ImagePicker.RESULT_CODE_ITEMS with the chosen pictures in EXTRA_RESULT_ITEMS.
 */
public class ImageGridActivity extends ImageBaseActivity implements MediaImageLoader.ImageLoadCallback, View.OnClickListener {

    /**
     * These request codes are passed to requestPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_STORAGE = 0x01;
    private static final int REQUEST_PERMISSION_CAMERA = 0x02;
    /**
     * The column count is used both by the layout manager and to size the square cells.
     */
    private static final int COLUMNS = 4;

    private ImagePicker imagePicker;
    private ImageGridAdapter adapter;
    private TextView okButton;
    private TextView dirText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        // On a fresh start the selection and the folder are reset. After a recreation, the
        // singleton's state is kept.
        if (savedInstanceState == null) {
            imagePicker.clearSelectedImages();
            imagePicker.setCurrentImageFolder(0);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);
        okButton = (TextView) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        okButton.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        dirText = (TextView) findViewById(R.id.tv_dir);
        dirText.setOnClickListener(this);

        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        recycler.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new ImageGridAdapter();
        recycler.setAdapter(adapter);
        // Sets the label and the disabled state before anything has been selected.
        updateOkButton();

        String permission = storagePermission();
        if (checkPermission(permission)) {
            // The loader is given this activity as its callback, so the folders arrive in
            // onImagesLoaded.
            new MediaImageLoader(this, null, this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION_STORAGE);
        }
    }

    private static String storagePermission() {
        // The same helper supplies both the permission that is checked and the one that is
        // requested, so the two always match.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty results array counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            if (granted) {
                new MediaImageLoader(this, null, this);
            } else {
                showToast("权限被禁止，无法选择本地图片");
            }
        } else if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (granted) {
                // Once the camera permission is granted, the camera opens right away without a
                // second tap.
                imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
            } else {
                showToast("权限被禁止，无法打开相机");
            }
        }
    }

    @Override
    public void onImagesLoaded(List<ImageFolder> imageFolders) {
        imagePicker.setImageFolders(imageFolders);
        // The folder list can shrink between loads. A saved position past its end goes back to
        // folder 0, e.g. position 3 with 2 folders becomes 0.
        if (imagePicker.getCurrentImageFolderPosition() >= imageFolders.size()) {
            imagePicker.setCurrentImageFolder(0);
        }
        showCurrentFolder();
    }

    private void showCurrentFolder() {
        List<ImageFolder> folders = imagePicker.getImageFolders();
        int position = imagePicker.getCurrentImageFolderPosition();
        // This guards against an empty folder list; the grid is still refreshed with the picker's
        // current items.
        if (position < folders.size()) {
            dirText.setText(folders.get(position).name);
        }
        ArrayList<ImageItem> items = imagePicker.getCurrentImageFolderItems();
        // The same list is stored under DH_CURRENT_IMAGE_FOLDER_ITEMS before the adapter shows it.
        DataHolder.getInstance().save(DataHolder.DH_CURRENT_IMAGE_FOLDER_ITEMS, items);
        adapter.setImages(items);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            // Nothing happens when the selection is empty.
            if (imagePicker.getSelectImageCount() > 0) {
                finishWithResult();
            }
        } else if (id == R.id.tv_dir) {
            showFolderDialog();
        }
    }

    private void showFolderDialog() {
        final List<ImageFolder> folders = imagePicker.getImageFolders();
        // No dialog is shown before the folders load or when there are none.
        if (folders.isEmpty()) {
            return;
        }
        String[] names = new String[folders.size()];
        for (int i = 0; i < names.length; i++) {
            // Each entry is the folder name with its picture count, e.g. "Camera (12)".
            names[i] = folders.get(i).name + " (" + folders.get(i).images.size() + ")";
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into folders, in the same order that setImageFolders
                        // received.
                        imagePicker.setCurrentImageFolder(which);
                        showCurrentFolder();
                    }
                })
                .show();
    }

    private void onCameraClick() {
        if (checkPermission(Manifest.permission.CAMERA)) {
            // The photo comes back in onActivityResult under REQUEST_CODE_TAKE.
            imagePicker.takePicture(this, ImagePicker.REQUEST_CODE_TAKE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
        }
    }

    private void onImageClick(ImageItem item, int position) {
        if (!imagePicker.isMultiMode()) {
            // In single mode, the tapped picture replaces any earlier selection.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(item, true);
            if (imagePicker.isCrop()) {
                startCrop(item.path);
            } else {
                finishWithResult();
            }
            return;
        }
        // Multi mode toggles the cell, and the limit only stops adding. With a limit of 9 and 9
        // chosen, a chosen cell can still be cleared, while a new one shows the toast.
        boolean select = !imagePicker.isSelect(item);
        if (select && imagePicker.getSelectImageCount() >= imagePicker.getSelectLimit()) {
            showToast("最多选择" + imagePicker.getSelectLimit() + "张图片");
            return;
        }
        imagePicker.addSelectedImageItem(item, select);
        // position is the adapter position with the camera cell counted, so only this cell is
        // redrawn.
        adapter.notifyItemChanged(position);
        updateOkButton();
    }

    private void updateOkButton() {
        int count = imagePicker.getSelectImageCount();
        okButton.setEnabled(count > 0);
        // For example, 3 chosen with a limit of 9 reads "完成(3/9)".
        okButton.setText(count > 0 ? "完成(" + count + "/" + imagePicker.getSelectLimit() + ")" : "完成");
    }

    private void startCrop(String path) {
        // Cropped files go to a crop folder in the app cache, with a new name taken from the
        // current time in milliseconds.
        File dir = new File(getCacheDir(), "crop");
        File dest = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // The focus width and height serve both as the box ratio and as its first size in screen
        // pixels, and scale lets the crop screen resize the result to the output size.
        Intent intent = new Intent(this, CropImageActivity.class)
                .putExtra(CropImageActivity.EXTRA_SOURCE, path)
                .putExtra(CropImageActivity.EXTRA_DEST, dest.getAbsolutePath())
                .putExtra("aspectX", imagePicker.getFocusWidth())
                .putExtra("aspectY", imagePicker.getFocusHeight())
                .putExtra("focusWidth", imagePicker.getFocusWidth())
                .putExtra("focusHeight", imagePicker.getFocusHeight())
                .putExtra("outputX", imagePicker.getOutputWidth())
                .putExtra("outputY", imagePicker.getOutputHeight())
                .putExtra("scale", true)
                .putExtra("circleCrop", imagePicker.getStyle() == CropImageView.Style.CIRCLE);
        // The cropped file comes back in onActivityResult under REQUEST_CODE_CROP.
        startActivityForResult(intent, ImagePicker.REQUEST_CODE_CROP);
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The selection is copied into a new list before it is sent.
        intent.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(imagePicker.getSelectedImages()));
        setResult(ImagePicker.RESULT_CODE_ITEMS, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or crop leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ImagePicker.REQUEST_CODE_TAKE) {
            File file = imagePicker.getTakeImageFile();
            if (file == null || !file.exists()) {
                return;
            }
            // Asks the media scanner to index the new photo so that later loads can list it.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            ImageItem item = new ImageItem();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.size = file.length();
            // addTime is in seconds, taken as milliseconds divided by 1000.
            item.addTime = System.currentTimeMillis() / 1000;
            // In single mode the photo becomes the only selection. With crop on, it goes to the
            // crop screen first, and the crop branch then finishes.
            if (!imagePicker.isMultiMode()) {
                imagePicker.clearSelectedImages();
                imagePicker.addSelectedImageItem(item, true);
                if (imagePicker.isCrop()) {
                    startCrop(item.path);
                    return;
                }
            } else if (imagePicker.getSelectImageCount() < imagePicker.getSelectLimit()) {
                // Multi mode adds the photo only while the selection is below the limit. At the
                // limit the photo is dropped, but the screen still finishes with the current
                // selection.
                imagePicker.addSelectedImageItem(item, true);
            }
            finishWithResult();
        } else if (requestCode == ImagePicker.REQUEST_CODE_CROP && data != null) {
            // The dest path is read from the crop screen's result extra.
            File file = new File(data.getStringExtra(CropImageActivity.EXTRA_DEST));
            ImageItem item = new ImageItem();
            item.name = file.getName();
            item.path = file.getAbsolutePath();
            item.size = file.length();
            // The width and height are set to the picker's output sizes rather than read from the
            // file.
            item.width = imagePicker.getOutputWidth();
            item.height = imagePicker.getOutputHeight();
            item.mimeType = "image/jpeg";
            item.addTime = System.currentTimeMillis() / 1000;
            // The cropped picture replaces the source as the only selection.
            imagePicker.clearSelectedImages();
            imagePicker.addSelectedImageItem(item, true);
            finishWithResult();
        }
    }

    /**
     * Square cells: the camera (when shown), then the folder's pictures with a tick box in multi
     * mode.
     */
    private class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.CellHolder> {

        /**
         * This list is never null, because setImages swaps a null list for an empty one.
         */
        private ArrayList<ImageItem> images = new ArrayList<>();

        void setImages(ArrayList<ImageItem> images) {
            this.images = images == null ? new ArrayList<ImageItem>() : images;
            notifyDataSetChanged();
        }

        /**
         * Answers 1 or 0, and every picture position is shifted by it: with the camera shown,
         * position 5 shows images[4].
         */
        private int cameraCells() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public CellHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.adapter_image_list_item, parent, false);
            // Cells are square: a 1080-pixel-wide grid gives 270-pixel rows. Before the parent has
            // been measured, the screen width is used instead.
            int size = parent.getWidth() > 0 ? parent.getWidth() / COLUMNS : getResources().getDisplayMetrics().widthPixels / COLUMNS;
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            return new CellHolder(view);
        }

        @Override
        public void onBindViewHolder(CellHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return images.size() + cameraCells();
        }

        class CellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final ImageView thumb;
            final View mask;
            final CheckBox check;

            CellHolder(View view) {
                super(view);
                thumb = (ImageView) view.findViewById(R.id.iv_thumb);
                mask = view.findViewById(R.id.mask);
                check = (CheckBox) view.findViewById(R.id.cb_check);
                // The tick follows the cell's click, not its own.
                check.setClickable(false);
                view.setOnClickListener(this);
            }

            void bind(int position) {
                if (position < cameraCells()) {
                    // Holders are reused between camera and picture cells, so both paths set the
                    // scale type and the visibility of the mask and the tick.
                    thumb.setScaleType(ImageView.ScaleType.CENTER);
                    thumb.setImageResource(android.R.drawable.ic_menu_camera);
                    mask.setVisibility(View.GONE);
                    check.setVisibility(View.GONE);
                    return;
                }
                ImageItem item = images.get(position - cameraCells());
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, thumb, 0, 0);
                // The mask and the tick are set from the picker's selection each time the cell is
                // bound.
                boolean selected = imagePicker.isSelect(item);
                check.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
                check.setChecked(selected);
                mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onClick(View v) {
                int position = getAdapterPosition();
                // During a data change the holder may have no position, and such clicks are
                // dropped.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                if (position < cameraCells()) {
                    onCameraClick();
                } else {
                    // The images index is the adapter position minus the camera cell.
                    onImageClick(images.get(position - cameraCells()), position);
                }
            }
        }
    }
}
