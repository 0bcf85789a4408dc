/*
 * Shows a list of image paths in a full-screen dialog with a ViewPager, a "current/total" label, a
 * delete button and a close button. The constructor stores the lists and the index and builds the
 * views through initDialog, which calls initViewPager. show() then displays the dialog.
 * currentIndex is shared state: swiping updates it, and deleting removes that entry and rebuilds
 * the pager adapter. Closing by any path notifies the optional DismissListener.
 */
package imagepage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvenia.imagepicker.ImagePicker;
import app.resources.LayoutRes;
import app.resources.ResourceIds;
import app.resources.StyleRes;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePageDialog {

    public ViewPager viewPager;

    public TextView indexText;

    public ImageView deleteButton;

    public ImageView closeButton;

    public Dialog dialog;

    public Activity activity;

    public int currentIndex;

    public List<String> imagePaths; // 存放图片路劲的集合

    /**
     * When this is null, initDialog hides the delete button and the index label. Otherwise
     * deleteCurrentImage removes entries from it at the same index as imagePaths.
     */
    public List<View> imageViews;

    public ImagePagerAdapter adapter;

    public DismissListener dismissListener;

    /**
     * The lists are stored by reference, so deletions also shrink the caller's lists. picList must
     * be non-null because initDialog reads its size. currentIndex is zero-based.
     */
    public ImagePageDialog(Activity activity, ArrayList<String> picList, ArrayList<View> childView, int currentIndex) {
        imagePaths = picList;
        imageViews = childView;
        this.activity = activity;
        this.currentIndex = currentIndex;
        initDialog();
    }

    public final void initDialog() {
        dialog = new Dialog(activity, StyleRes.fullDialog);

        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(activity, LayoutRes.view_dialogpager_img, null);

        viewPager = findTypedView(relativeLayout, ResourceIds.view_pager);
        indexText = findTypedView(relativeLayout, ResourceIds.tv_img_current_index);
        deleteButton = findTypedView(relativeLayout, ResourceIds.iv_delete);

        if (imageViews == null) {
            deleteButton.setVisibility(View.GONE);
            indexText.setVisibility(View.GONE);
        }

        closeButton = findTypedView(relativeLayout, ResourceIds.iv_close_look);

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    deleteCurrentImage();
                } catch (Exception ignored) {

                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(relativeLayout);
        // The label is one-based: index 0 of 5 images shows "1/5".
        indexText.setText((currentIndex + 1) + "/" + imagePaths.size());
        initViewPager();

        // The close button, a tap on an image, and deleting the last image all close the dialog,
        // so each of them reaches dismissListener through this single hook.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * This runs again after every delete. It re-registers the page listener, installs a fresh
     * adapter instead of notifying the old one, and then jumps back to currentIndex.
     */
    public final void initViewPager() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                indexText.setText((currentIndex + 1) + "/" + imagePaths.size());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
    }

    public void show() {
        dialog.show();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * 删除当前的图片
     */
    public final void deleteCurrentImage() {
        // Returns early when the index is past the end, for example when the list is already
        // empty.
        if (currentIndex >= imagePaths.size()) {
            return;
        }
        imagePaths.remove(currentIndex);
        if (imageViews != null) {
            imageViews.remove(currentIndex);
        }
        // Deleting the only image closes the dialog, but the steps below still run. With size 1
        // and index 0, currentIndex becomes -1 and the label reads "0/0".
        if (imagePaths.size() == 0) {
            dialog.dismiss();
        }
        // If the removed page was the last one, the index steps back: deleting index 2 of 3 leaves
        // 2 items, so currentIndex becomes 1. Otherwise the next image moves into the same index.
        if (currentIndex == imagePaths.size()) {
            currentIndex -= 1;
        }
        initViewPager();
        indexText.setText((currentIndex + 1) + "/" + imagePaths.size());
    }

    /**
     * 加载图片
     *
     */
    public static Bitmap loadBitmap(String imgpath) {
        // Decodes the whole file at its stored size. It returns null when the file is missing, and
        // BitmapFactory also gives null when the stream cannot be decoded. The stream is closed in
        // finally either way.
        Bitmap bitmap;
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(imgpath);
            bitmap = BitmapFactory.decodeStream(fs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException ignored) {
                }
            }
        }

        return bitmap;
    }

    /**
     * PagerAdapter,图片显示主体
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null list and an empty list both give zero pages.
            return (imagePaths != null && imagePaths.size() > 0) ? imagePaths.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself, so the key object and the View are the
            // same.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object object) {
            view.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh. Tapping the image closes the dialog, and long-press
            // returns false, so that event is not consumed.
            View v = LayoutInflater.from(activity).inflate(LayoutRes.pager, null);
            ImageView imageView = v.findViewById(ResourceIds.zoomimageview);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
            try {
                if (imagePaths.get(position).startsWith("http")) {
                    ImagePicker.getInstance().getImageLoader().displayImage(activity, imagePaths.get(position), imageView);
                } else {
                    imageView.setImageBitmap(loadBitmap(imagePaths.get(position).replace("file://", "")));
                }
            } catch (Exception e) {
                Log.e("ImagPageUtil", "Could not load image at position " + position, e);
            }
            container.addView(v);
            return v;
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The return type is taken from the assignment, so callers need no cast. A ClassCastException
     * caught here is logged and then rethrown.
     */
    public static final <E extends View> E findTypedView(View v, int id) {
        try {
            return v.findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("ImagPageUtil", "Could not cast View to concrete class \n" + ex.getMessage());
            throw ex;
        }
    }
}
