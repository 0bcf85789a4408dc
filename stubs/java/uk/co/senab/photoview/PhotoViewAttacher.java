// Stand-in for uk.co.senab PhotoViewAttacher (PhotoView library, not served): its tap listener.
package uk.co.senab.photoview;

import android.view.View;

public class PhotoViewAttacher {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
