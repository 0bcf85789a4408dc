/*
 * Runs the splash flow's privacy consent and picks the next screen. checkPrivacy reads a stored
 * flag and either builds the consent dialog or goes straight to navigateNext. Agreeing clears the
 * flag and also calls navigateNext, while cancelling finishes the activity. navigateNext picks a
 * view call from the guide flag, the login state and hasDegree, then frees the bitmap that
 * loadSplashBackground decoded.
 */
package app.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.unit.R;
import com.renvenia.unit.activity.WebViewActivity;

import app.api.AccountHelper;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.QrCodeView;
import app.ui.dialog.ActionDialog;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPresenter extends Presenter<QrCodeView> {
    /**
     * Set by showPrivacyDialog; dismissDialog clears it only when it was showing.
     */
    public ActionDialog dialog;
    /**
     * Decoded from the assets by loadSplashBackground and released in recycleBitmap, which
     * navigateNext calls.
     */
    public Bitmap splashBitmap = null;

    public PrivacyPresenter(QrCodeView view){
        setView(view);
    }

    // Static forwarders to the dialog and navigation steps.
    public static void callDismissDialog(PrivacyPresenter presenter) {
        presenter.dismissDialog();
    }

    public static void callNavigateNext(PrivacyPresenter presenter) {
        presenter.navigateNext();
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 530) {
            view.showForceShowImage((ForceShowInfo) message.obj);
        }
    }

    public void showPrivacyDialog(BaseActivity base) {
        // Back presses and outside touches are disabled, so the dialog can close only through its
        // two buttons.
        dialog = new ActionDialog(base, R.style.dialog_message);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setBackCancelable(false);
        dialog.setOutsideCancelable(false);
        dialog.setContentLayout(R.layout.dialog_privacy);
        TextView cancel = dialog.findViewById(R.id.dialog_cancel_btn);
        TextView agree = dialog.findViewById(R.id.dialog_agree_btn);
        TextView content = dialog.findViewById(R.id.dialog_content_tv);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("请你务必审慎阅读、充分理解《服务协议》和《隐私政策》，包括但不限于:为了向你提供及时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在设置中查看、变更、删除个人信息并管理你的授权。\n你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意开始接受我们的服务。");
        ClickableSpan service = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//启动URL对应的内容
                WebViewActivity.startWithUrl(base, "https://www.provider.example/h5/fromapp/protocol/serviceagreement/index.html", "服务协议");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // 获取链接文字颜色并设置
                ds.setColor(ds.linkColor);
                // 设置不显示下划线
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {//启动URL对应的内容
                WebViewActivity.startWithUrl(base, "https://www.provider.example/h5/fromapp/protocol/privacyagreement/index.html", "隐私政策");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // 获取链接文字颜色并设置
                ds.setColor(ds.linkColor);
                // 设置不显示下划线
                ds.setUnderlineText(false);
            }
        };
        // The span ranges are fixed character offsets into the text appended above, with the end
        // excluded; changing that text means recomputing all four ranges.
        builder.setSpan(service, 108, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(privacy, 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(builder);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C2FB")), 108, 114, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#00C2FB")), 115, 121, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the ClickableSpans respond to taps. The second setText
        // pushes the builder again so that the color spans added after the first call are shown.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setText(builder);


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves PRIVACY_POLICY_SHOW untouched, so the dialog is offered again the
                // next time checkPrivacy runs.
                dismissDialog();
                base.finish();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag is what lets checkPrivacy skip the dialog afterwards;
                // navigateNext then continues exactly as for a user who had already agreed.
                dismissDialog();
                AppUtils.putBoolean2("PRIVACY_POLICY_SHOW", false);
                navigateNext();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public final void dismissDialog() {
        // Because of the isShowing guard, a dialog that was built but never shown keeps its
        // reference; a second call does nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void checkPrivacy(BaseActivity base) {
        // The default of true makes a missing flag, as on a first run, show the dialog.
        if (AppUtils.getBoolean("PRIVACY_POLICY_SHOW", true)) {
            showPrivacyDialog(base);
        } else {
            navigateNext();
        }
    }

    public final void navigateNext() {
        // With the guide flag unset, login state only chooses the progress visibility. With it
        // set, a logged-out user gets onCaptureStart, a logged-in user without a degree gets
        // showCaptureError, and any other user gets onCaptureDone.
        if (!AppUtils.getBoolean("guide_activity_show_flag", false)) {
            if (!AccountHelper.getInstance().isLoggedIn()) {
                view.setProgressVisible(false);
            } else {
                view.setProgressVisible(true);
            }
        } else {
            if (!AccountHelper.getInstance().isLoggedIn()) {
                view.onCaptureStart();
            } else if (!AccountHelper.getInstance().hasDegree()) {
                view.showCaptureError();
            } else {
                view.onCaptureDone();
            }
        }
        // Runs on every branch, so the splash bitmap is freed whichever screen follows.
        recycleBitmap();
    }

    public void resetPrefs() {
        // The network check the older splash made at the same point (SplashPresenter).
        AppUtils.isNetworkAvailable();
    }

    public void recycleBitmap() {
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
            splashBitmap = null;
        }
    }

    public void loadSplashBackground(Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("img/img_splash_bg.png");
            // The decoded bitmap is kept in splashBitmap so navigateNext can recycle it;
            // decodeStream returns null for undecodable data, and showQrCode would then receive
            // null.
            if (is != null) {
                splashBitmap = BitmapFactory.decodeStream(is);
                view.showQrCode(splashBitmap);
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
        // The animation starts even when the asset failed to load, with the fixed argument 1600.
        view.startSplashAnimation(1600);
    }

    /**
     * 校验是否全部权限授予.
     */
    public boolean allGranted(int[] grants) {
        // An empty array yields true; a single PERMISSION_DENIED entry is enough to yield false.
        for (int grant : grants) {
            if (grant == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
}
