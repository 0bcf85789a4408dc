/*
 * Lets a presenter set the boot Bitmap, run an animation after a delay, and navigate to one of
 * three screens.
 */
package com.renvenia.student.interfaceview;

import android.graphics.Bitmap;

import com.renvenia.common.base.BaseView;

public interface ISplashView extends BaseView {
    void setBootImage(Bitmap bitmap);
    void doAnimation(int delayTime);
    void toMainActivity();
    void toLoginRegisterActivity();
    void toRegisterGradeActivity();
}
