/*
 * Adds a delete button and back handling to the preview base screen, working on the base's
 * mImageItems, mCurrentPosition, mViewPager and mAdapter. A page listener keeps mCurrentPosition
 * on the page that is shown, so a delete removes that picture. Both the back button and system
 * back return the list as it stands after any deletions.
 */
package com.renvenia.imagepicker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.R;

/**
 * Previews the pictures a screen already holds and lets the user delete some; going back answers
 * RESULT_CODE_BACK with the remaining list in EXTRA_IMAGE_ITEMS.
 */
public class ImagePreviewDelActivity extends ImagePreviewBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View delButton = topBar.findViewById(R.id.btn_del);
        delButton.setVisibility(View.VISIBLE);
        delButton.setOnClickListener(this);
        topBar.findViewById(R.id.btn_back).setOnClickListener(this);
        // Keeps mCurrentPosition and the count text in step with swipes.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                updateCount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_del) {
            showDeleteDialog();
        } else if (v.getId() == R.id.btn_back) {
            onBackPressed();
        }
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("要删除这张照片吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCurrent();
                    }
                })
                .show();
    }

    private void deleteCurrent() {
        mImageItems.remove(mCurrentPosition);
        // Deleting the only picture left leaves the screen at once with an empty list.
        if (mImageItems.isEmpty()) {
            onBackPressed();
            return;
        }
        // Deleting the last page steps back by one, e.g. index 2 of 3 becomes index 1 of 2.
        if (mCurrentPosition >= mImageItems.size()) {
            mCurrentPosition = mImageItems.size() - 1;
        }
        mAdapter.setData(mImageItems);
        // The pages are refreshed from the shortened list before the pager jumps, without
        // animation, to the position that was kept.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPosition, false);
        updateCount();
    }

    private void updateCount() {
        // The position is shown counting from 1, e.g. the second of 5 pictures shows 2 and 5.
        mTitleCount.setText(getString(R.string.ip_preview_image_count, mCurrentPosition + 1, mImageItems.size()));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so system back also ends with this result instead of a plain
        // finish.
        Intent intent = new Intent();
        intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, mImageItems);
        setResult(ImagePicker.RESULT_CODE_BACK, intent);
        finish();
    }

    /**
     * A tap shows or hides the top bar.
     */
    @Override
    public void onImageSingleTap() {
        topBar.setVisibility(topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
