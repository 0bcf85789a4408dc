/*
 * Base screen for paging through images at full size. onCreate reads the start position and a
 * source flag from the intent, takes the image list either from the intent or from DataHolder, and
 * hands it to an ImagePageAdapter inside the pager. A single tap on a photo goes to
 * onImageSingleTap, which subclasses supply. The add-title action opens a dialog that writes a
 * trimmed title and description straight into the chosen ImageItem and refreshes the pager.
 * ImagePicker's state is saved and restored along with the activity's.
 */
package com.renvenia.imagepicker.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvenia.imagepicker.DataHolder;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.R;
import com.renvenia.imagepicker.adapter.ImagePageAdapter;
import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.view.ViewPagerFixed;

import java.util.ArrayList;

public abstract class ImagePreviewBaseActivity extends ImageBaseActivity {

    protected View content;
    protected View topBar;
    protected TextView mTitleCount;

    protected ArrayList<ImageItem> mImageItems;
    protected ArrayList<ImageItem> selectedImages;
    protected int mCurrentPosition = 0;
    protected boolean isFromItems = false;              //是否是从原始Items里面进入的预览
    protected ImagePageAdapter mAdapter;
    protected ImagePicker imagePicker;
    protected ViewPagerFixed mViewPager;

    /**
     * Passed to the adapter by value in onCreate, so changing it after that has no effect on the
     * pages.
     */
    protected boolean isShowTitle = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        //取出传递过来的当前位置
        mCurrentPosition = getIntent().getIntExtra("selected_image_position", 0);
        isFromItems = getIntent().getBooleanExtra("extra_from_items", false);
        //取出需要显示的图片
        if (isFromItems) {
            mImageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_image_items");
        } else {
            mImageItems = (ArrayList<ImageItem>) DataHolder.getInstance().retrieve("dh_current_image_folder_items");
        }
        //初始化控件
        imagePicker = ImagePicker.getInstance();
        selectedImages = imagePicker.getSelectedImages();
        content = findViewById(R.id.content);
        topBar = findViewById(R.id.top_bar);
        topBar.findViewById(R.id.btn_ok).setVisibility(View.GONE);
        topBar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleCount = (TextView) findViewById(R.id.tv_des);

        //初始化imageViewPager
        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        mAdapter = new ImagePageAdapter(this, mImageItems, isShowTitle);
        mAdapter.setPhotoViewClickListener(new ImagePageAdapter.PhotoViewClickListener() {
            @Override
            public void OnPhotoTapListener(View view, float v, float v1) {
                onImageSingleTap();
            }

            @Override
            public void OnAddTitleListener(View view, int position) {
                showAddTitleDialog(position);
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition, false);
        // The arguments are 1-based: starting at position 2 in a 5-item list passes 3 and 5.
        mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));

    }


    /**
     * Holds only the latest dialog. Each call to showAddTitleDialog replaces it, and
     * dismissMyDialog acts on this one only.
     */
    private Dialog dialog;


    /**
     * 显示添加标题的弹框
     */
    private void showAddTitleDialog(final int position) {
        dialog = new Dialog(this);
        //不显示标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_add_edit_title);

        //初始化dialog
        initDialogView(dialog, position);
        Window window = dialog.getWindow();
        //设置透明背景
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置居中显示
        params.gravity = Gravity.CENTER;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        //显示该对话框
        dialog.show();
    }


    /**
     * 初始化补充书写内容的布局
     */
    private void initDialogView(Dialog dialog, final int position) {
        final ImageItem imageItem = mImageItems.get(position);
        final EditText et_store_title = (EditText) dialog.findViewById(R.id.et_store_title);
        final EditText et_store_des = (EditText) dialog.findViewById(R.id.et_store_des);
        // Only non-empty values are prefilled, and the cursor goes after the text: a title "abc"
        // leaves the cursor at 3.
        if (!TextUtils.isEmpty(imageItem.title)) {
            et_store_title.setText(imageItem.title);
            et_store_title.setSelection(imageItem.title.length());
        }
        if (!TextUtils.isEmpty(imageItem.des)) {
            et_store_des.setText(imageItem.des);
            et_store_des.setSelection(imageItem.des.length());
        }

        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        TextView tv_save = (TextView) dialog.findViewById(R.id.tv_save);

        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are trimmed and written even when empty, so clearing a box removes the
                // stored title or description. imageItem is the list element itself, so the change
                // lands in mImageItems before the adapter is refreshed.
                String title = et_store_title.getText().toString().trim();
                String des = et_store_des.getText().toString().trim();
                imageItem.title = title;
                imageItem.des = des;
                mAdapter.setData(mImageItems);
                dismissMyDialog();
                mAdapter.notifyDataSetChanged();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMyDialog();
            }
        });
    }

    /**
     * 取消dialog显示
     */
    private void dismissMyDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog's window does not outlive the activity.
        dismissMyDialog();
        super.onDestroy();
    }


    public abstract void onImageSingleTap();

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // ImagePicker is a shared instance. Its state rides in the same bundle so it comes back
        // when the activity is rebuilt.
        ImagePicker.getInstance().restoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ImagePicker.getInstance().saveInstanceState(outState);
    }
}
