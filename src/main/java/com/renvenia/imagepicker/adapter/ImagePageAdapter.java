/*
 * Builds the pages of a ViewPager from a list of ImageItem. Each page is a PhotoView whose picture
 * comes from the ImagePicker singleton's image loader at screen size. When titles are on, each
 * page becomes a vertical layout with the picture above a tappable text line. Taps on the picture
 * and on the text line both go to one optional PhotoViewClickListener, and nothing happens while
 * none is set. getItemPosition answers POSITION_NONE for every page, so after setData a call to
 * notifyDataSetChanged rebuilds all pages from the new list.
 */
package com.renvenia.imagepicker.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.bean.ImageItem;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * One zoomable page per picture. With titles shown, a line under the picture shows its title and
 * description and opens the title editor when tapped.
 */
public class ImagePageAdapter extends PagerAdapter {

    public interface PhotoViewClickListener {
        /**
         * Gets the tapped view and the tap's x and y as PhotoView reports them for a view tap.
         */
        void OnPhotoTapListener(View view, float v, float v1);

        /**
         * Gets the tapped title line and the position of the page it belongs to.
         */
        void OnAddTitleListener(View view, int position);
    }

    private final Activity activity;
    private final boolean isShowTitle;
    /**
     * The screen size is read once in the constructor and passed to every preview load as its
     * target size, and these final fields never change afterwards.
     */
    private final int screenWidth;
    private final int screenHeight;
    private ArrayList<ImageItem> images;
    private PhotoViewClickListener listener;

    public ImagePageAdapter(Activity activity, ArrayList<ImageItem> images, boolean isShowTitle) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount answers 0 instead of failing.
        this.images = images == null ? new ArrayList<ImageItem>() : images;
        this.isShowTitle = isShowTitle;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public void setData(ArrayList<ImageItem> images) {
        // The list is taken as given, and the pager shows it only after notifyDataSetChanged.
        this.images = images;
    }

    public void setPhotoViewClickListener(PhotoViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageItem item = images.get(position);
        PhotoView photoView = new PhotoView(activity);
        ImagePicker.getInstance().getImageLoader().displayImagePreview(activity, item.path, photoView, screenWidth, screenHeight);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (listener != null) {
                    listener.OnPhotoTapListener(view, x, y);
                }
            }
        });
        View page = photoView;
        if (isShowTitle) {
            LinearLayout layout = new LinearLayout(activity);
            layout.setOrientation(LinearLayout.VERTICAL);
            // Height 0 with weight 1 gives the picture all the height that the wrapped title line
            // leaves.
            layout.addView(photoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            TextView titleView = new TextView(activity);
            // When both the title and the description are empty, the line shows the fixed
            // placeholder; otherwise the title and the description go on two lines with a null one
            // shown as empty, e.g. title "Beach" and no description gives "Beach" over an empty
            // second line.
            titleView.setText(TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.des) ? "添加标题"
                    : (item.title == null ? "" : item.title) + "\n" + (item.des == null ? "" : item.des));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is the one this page was built for, and it is captured when
                        // the page is created.
                        listener.OnAddTitleListener(v, position);
                    }
                }
            });
            layout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            page = layout;
        }
        // The view is added to the container before it is returned, and that same view is the key
        // object that isViewFromObject compares and destroyItem removes.
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after a title change or a deletion.
        return POSITION_NONE;
    }
}
