/*
 * Receives the spread-alert image and builds the notice dialog around it. The dialog replaces
 * whatever the presenter's mainDialog held and is read back through the static getter for each
 * setup step. Its image and close button get listeners that reach the presenter, activity and
 * force-show info through this object.
 */
package app.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Window;
import android.widget.ImageView;

import com.renvenia.imagepicker.imageloader.GlideImageLoader;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.student.R;

import app.ui.dialog.ActionDialog;

class SpreadAlertLoader implements GlideImageLoader.BitmapCallback
{
    final MainHomePresenter presenter;
    final Activity activity;
    final ForceShowInfo info;

    SpreadAlertLoader(MainHomePresenter presenter, Activity activity, ForceShowInfo forceShowInfo)
    {
        this.presenter = presenter;
        this.activity = activity;
        this.info = forceShowInfo;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap)
    {
        // With a null bitmap, no dialog is built and the presenter's mainDialog is left unchanged.
        if (bitmap == null) return;
        // Stored in the presenter first, so the spread-alert listeners and the hide methods act on
        // this same dialog.
        MainHomePresenter.setMainDialog(this.presenter, new ActionDialog(activity, R.style.LoadingDialog));
        MainHomePresenter.getMainDialog(this.presenter)
                .requestWindowFeature(Window.FEATURE_NO_TITLE);
        MainHomePresenter.getMainDialog(this.presenter)
                .setCancelable(true);
        MainHomePresenter.getMainDialog(this.presenter)
                .setCanceledOnTouchOutside(true);
        MainHomePresenter.getMainDialog(this.presenter)
                .setContentLayout(R.layout.dialog_notice);
        ImageView noticeImageView = MainHomePresenter.getMainDialog(this.presenter)
                .findViewById(R.id.btn_notice);
        ImageView closeButton = MainHomePresenter.getMainDialog(this.presenter)
                .findViewById(R.id.btn_guide_close);
        // Adjusting view bounds lets the image follow the bitmap's aspect ratio.
        noticeImageView.setAdjustViewBounds(true);
        noticeImageView.setImageBitmap(bitmap);
        noticeImageView.setOnClickListener(new SpreadAlertClickListener(this));
        closeButton.setOnClickListener(new SpreadAlertCloseListener(this));
    }

}
