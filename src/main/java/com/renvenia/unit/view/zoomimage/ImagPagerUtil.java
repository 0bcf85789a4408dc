/*
 * Full-screen dialog that pages through local image files with a ViewPager, showing a
 * "current/total" label, and can delete the current image. The constructor stores the lists and
 * the start index, then builds the dialog; show() must be called to display it. Deleting removes
 * the same index from the caller's picture and view lists, then rebuilds the pager. Each page
 * decodes its file path into a Bitmap. An optional listener is told about every dismissal.
 */
package com.renvenia.unit.view.zoomimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.unit.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagPagerUtil {
    private ImageView iv_close_look;
    private TextView tv_img_current_index;
    private ImageView iv_delete;
    private Dialog dialog;
    /**
     * Holds the caller's list by reference, so deletions here also shrink the caller's list.
     */
    private List<String> mPicList;
    private OnDismissListener onDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    private ViewPager mViewPager;
    private MyImagPagerAdapter myImagPagerAdapter;
    /**
     * Zero-based index of the shown page, updated when a page is selected and when an image is
     * deleted.
     */
    private int mPosition;
    private Activity mActivity;
    /**
     * Kept index-aligned with mPicList: each delete removes the same index from both lists.
     */
    private List<View> viewList;

    /**
     * position is zero-based; for example position 2 with five pictures shows the label "3/5".
     */
    public ImagPagerUtil(Activity activity, ArrayList<String> picList, ArrayList<View> viewlist, int position) {
        this.mPicList = picList;
        this.viewList = viewlist;
        this.mActivity = activity;
        this.mPosition = position;
        init();
    }

    public void show() {
        dialog.show();
    }

    private void init() {
        dialog = new Dialog( mActivity, R.style.fullDialog);
        RelativeLayout layout = (RelativeLayout) View.inflate( mActivity, R.layout.view_dialogpager_img, null);
        mViewPager = getView(layout, R.id.view_pager);
        tv_img_current_index = getView(layout, R.id.tv_img_current_index);
        iv_delete = getView(layout, R.id.iv_delete);
        iv_close_look = getView(layout, R.id.iv_close_look);

        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteImg();
            }
        });
        iv_close_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        tv_img_current_index.setText((mPosition + 1) + "/" + mPicList.size());
        initViewPager();
        // Fires for every way the dialog closes: the close button, a tap on an image, or deleting
        // the last image.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onDismissListener != null){
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    private void deleteImg() {
        // Guards against an index past the end of the list, such as after every picture has been
        // removed.
        if (mPosition >= mPicList.size()) {
            return;
        }
        mPicList.remove(mPosition);
        viewList.remove(mPosition);

        // Execution continues after dismiss. With no images left, the position 0 equals the size,
        // so it becomes -1 and the label reads "0/0".
        if (mPicList.size() == 0) {
            dialog.dismiss();
        }

        // Deleting the last page moves back one. For example, with 4 images at index 3, the size
        // becomes 3, the position 2, and the label "3/3". Deleting any other page keeps the index,
        // so the next image takes its place.
        if (mPosition == mPicList.size()) {
            mPosition -= 1;
        }
        // A new adapter is created so that the pager rebuilds every page from the shortened list
        // and jumps to the adjusted position.
        initViewPager();
        tv_img_current_index.setText((mPosition + 1) + "/" + mPicList.size());
    }

    private void initViewPager() {
        // The listener is replaced on each rebuild. It keeps mPosition and the label in step with
        // swiping.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                mPosition = i;
                tv_img_current_index.setText((i + 1) + "/" + mPicList.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        myImagPagerAdapter = new MyImagPagerAdapter();
        mViewPager.setAdapter(myImagPagerAdapter);
        mViewPager.setCurrentItem(mPosition);
    }

    /**
     * Builds each page from mPicList alone, inflating a new view per position.
     */
    class MyImagPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // A null or empty list yields zero pages.
            if (mPicList == null || mPicList.size() <= 0) {
                return 0;
            }
            return mPicList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, so the identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //实例化
            View view = LayoutInflater.from( mActivity).inflate(R.layout.pager, null);
            ImageView imageView = view.findViewById(R.id.zoomimageview);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returns false so that the long click is not consumed.
                    return false;
                }
            });
            try {
                Bitmap myBitmap = getLoacalBitmap(mPicList.get(position).replace("file://", ""));
                imageView.setImageBitmap(myBitmap);
            } catch (Exception e) {
                return view;
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    //本地图片转bitmap
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing. BitmapFactory also returns null for data it
        // cannot decode. The stream is closed in finally, and errors on close are ignored.
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The return type is inferred from the assignment target, which lets init fetch typed views
     * without casts. Any ClassCastException raised here is logged and rethrown.
     */
    public static final <E extends View> E getView(View parent, int id) {
        try {
            return parent.findViewById(id);
        } catch (ClassCastException ex) {
            Log.e("ImagPageUtil", "Could not cast View to concrete class \n" + ex.getMessage());
            throw ex;
        }
    }
}
