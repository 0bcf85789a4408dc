/*
 * Drives the splash screen. showBootImage loads the background image from assets and starts the
 * view's animation. When the animation ends, the presenter chooses the next screen from the login
 * and profile state and then frees the bitmap.
 */
package com.renvenia.student.presenter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.utils.CommUtils;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.ISplashView;

import java.io.IOException;
import java.io.InputStream;

public class SplashPresenter extends BasePresenter<ISplashView> {

    private Bitmap splash_bg_bitmap = null;

    public SplashPresenter(ISplashView view) {
        this.attachView(view);
    }

    /**
     * The animation starts even when the asset cannot be opened or decoded; an IOException is only
     * printed.
     */
    public void showBootImage(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("img/img_splash_bg.png");
            if (is != null) {
                splash_bg_bitmap = BitmapFactory.decodeStream(is);
                mvpView.setBootImage(splash_bg_bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mvpView.doAnimation(1600);
    }

    public void onAnimationStart() {
        CommUtils.hasInternet();
    }

    /**
     * A user who is not logged in goes to login. A logged-in user with incomplete info goes to
     * grade registration, and everyone else goes to the main screen. The bitmap is recycled after
     * the choice is made.
     */
    public void onAnimationEnd() {

        if (!UserManager.getInstance().isLogin()) {
            mvpView.toLoginRegisterActivity();
        } else {
            if (!UserManager.getInstance().isInfoComplete()) {
                mvpView.toRegisterGradeActivity();
            } else {
                mvpView.toMainActivity();
            }
        }
        recycleMemory();
    }

    /**
     * Checks isRecycled and then nulls the field, so calling this again does nothing.
     */
    public void recycleMemory() {
        if (splash_bg_bitmap != null && !splash_bg_bitmap.isRecycled()) {
            splash_bg_bitmap.recycle();
            splash_bg_bitmap = null;
        }
    }

    /**
     * Returns false at the first denied result; an empty array returns true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

}
