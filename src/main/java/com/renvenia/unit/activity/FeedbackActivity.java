/*
 * A screen for sending feedback text, an optional email and up to four images. The grid adapter is
 * built on the selectedImages list. Tapping its add cell opens the picker with the remaining
 * quota, tapping an image opens a preview that allows deletion, and onActivityResult either
 * appends to or replaces the list. Submitting checks that the content is not empty, collects the
 * image paths and calls the presenter off the main thread. onFinished, the ChatFinishListener
 * callback, shows a toast and closes the screen.
 */
package com.renvenia.unit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.imagepicker.bean.ImageItem;
import com.renvenia.imagepicker.ui.ImageGridActivity;
import com.renvenia.imagepicker.ui.ImagePreviewDelActivity;

import app.base.BaseMvpActivity;
import app.util.BackgroundTasks;
import app.util.ToastUtils;
import com.renvenia.imagepicker.ImagePicker;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.recycler.ImageGridAdapter;
import app.chat.rtm.NotifyPresenter;
import lib.common.unit.task.ImageLoadTask;
import app.chat.listener.ChatFinishListener;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class FeedbackActivity extends BaseMvpActivity<NotifyPresenter> implements ChatFinishListener, ImageGridAdapter.OnItemClickListener, View.OnClickListener {

    /**
     * Shared with imageAdapter, which was built on this same instance, so it must stay the one
     * list of chosen images.
     */
    public RecyclerView picRecycler;
    public EditText emailEdit;
    public EditText contentEdit;
    public ImageGridAdapter imageAdapter;
    public ArrayList<ImageItem> selectedImages;

    @Override
    public NotifyPresenter createPresenter() {
        // Passes this activity to the presenter, which makes it the presenter's listener.
        return new NotifyPresenter(this);
    }

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.act_feedback);
        setTextViewText(ResourceIds.tv_title, "");
        bindBackButton(ResourceIds.iv_back);
        initViews();
        initImageGrid();
    }

    @Override
    public void onFinished() {
        ToastUtils.showNonEmptyToast(this, "");
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 1004 on request 170 comes from the picker, and result 1005 on request 171 comes
        // from the preview. Requests other than these two are ignored.
        if (resultCode == 1004) {
            if (data != null && requestCode == 170) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // Picked items go through ImageLoadTask on a new cached pool, and the loaded
                    // list is appended to the current selection.
                    ImageLoadTask task = new ImageLoadTask(this);
                    task.executeOnExecutor(Executors.newCachedThreadPool(), images);
                    task.setOnLoadListener(images1 -> {
                        selectedImages.addAll(images1);
                        imageAdapter.setImages(selectedImages);
                    });
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == 171) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview returns the full list after the user's deletions, so the
                    // selection is replaced. clear plus addAll keeps the same list instance the
                    // adapter holds.
                    selectedImages.clear();
                    selectedImages.addAll(images);
                    imageAdapter.setImages(selectedImages);
                }
            }
        }
    }

    public final void initViews() {
        emailEdit = findViewById(ResourceIds.et_feedback_email);
        contentEdit = findViewById(ResourceIds.et_feedback);
        picRecycler = findViewById(ResourceIds.recycle_feedback_pic);
        TextView tvCommit = findViewById(ResourceIds.tv_commit);
        tvCommit.setOnClickListener(this);
    }

    public final void initImageGrid() {
        selectedImages = new ArrayList<>();
        // The 4 here matches the four grid columns and the 4 used for the picker limit.
        imageAdapter = new ImageGridAdapter(this, selectedImages, 4);
        imageAdapter.setOnItemClickListener(this);
        picRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        picRecycler.setHasFixedSize(true);
        picRecycler.setAdapter(imageAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.tv_commit) {
            // Content must be non-empty after trimming. The email may be empty and is sent as it
            // is.
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showNonEmptyToast(this, "");
                return;
            }
            String email = emailEdit.getText().toString().trim();

            // Only file paths go to the presenter. They are gathered on the UI thread before the
            // background task starts.
            ArrayList<String> paths = new ArrayList<>();
            for (ImageItem image : selectedImages) {
                paths.add(image.path);
            }
            showLoading("");
            // startRequest runs through BackgroundTasks, so the network work stays off the main
            // thread while the loading indicator shows.
            BackgroundTasks.runInBackground(new Runnable() {
                @Override
                public void run() {
                    FeedbackActivity.this.presenter.startRequest(content, paths, email);
                }
            });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // -1 is the adapter's add cell. Any other position indexes an image in the list given to
        // the preview.
        if (position != -1) {
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getDisplayImages());
            intent.putExtra("selected_image_position", position);
            intent.putExtra("extra_from_items", true);
            startActivityForResult(intent, 171);
        } else {
            //打开选择,本次允许选择的数量
            ImagePicker.getInstance().setSelectLimit(4 - selectedImages.size());
            // The limit is the remaining quota: with 1 image already chosen, the picker allows 3
            // more. With 4 chosen it allows 0.
            ImagePicker.getInstance().setMultiMode(true);
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, 170);
        }
    }
}
