/*
 * Shows a QR code as an Android Bitmap and a ForceShowInfo image, toggles a progress indicator,
 * starts a fade-in animation, and reports capture start, completion and errors.
 */
package app.contract;

import android.graphics.Bitmap;

import app.base.ViewCallback;

import com.renvenia.model.entity.ForceShowInfo;

public interface QrCodeView extends ViewCallback {
    void showQrCode(Bitmap qrCode); // 显示二维码
    void showForceShowImage(ForceShowInfo info); // 显示强制展示图片
    void setProgressVisible(boolean visible); // 设置进度可见
    /**
     * The duration is a bare int; the interface sets no unit for it.
     */
    void startSplashAnimation(int duration); // 渐现动画
    void onCaptureStart(); // 开始截屏
    void onCaptureDone(); // 截屏完成
    void showCaptureError(); // 显示截屏错误
}
