package app.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import app.util.ToastUtils;

/**
 * Base of the app's screens: a main-thread handler (messages reach handleMessage), the title-bar
 * helpers, one progress dialog and toasts.
 */
public class BaseActivity extends AppCompatActivity {
    public BaseActivity activity = this;
    public Context context = this;
    public ProgressDialog progressDialog;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseActivity.this.handleMessage(msg);
        }
    };

    /**
     * Runs on the main thread for each message sent with sendHandlerMessage or postMessage.
     */
    public void handleMessage(Message msg) {
    }

    public void sendHandlerMessage(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void postMessage(int what, Object obj) {
        sendHandlerMessage(what, obj);
    }

    /**
     * The view with this id finishes the screen when clicked.
     */
    public void bindBackButton(int id) {
        View back = findViewById(id);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTextViewText(int id, String text) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setTextViewAction(int id, String text, View.OnClickListener listener) {
        TextView textView = findViewById(id);
        if (textView != null) {
            textView.setText(text);
            textView.setOnClickListener(listener);
        }
    }

    /**
     * One dialog per screen: a second call only changes its message.
     */
    public void showProgressDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void showDefaultProgressDialog() {
        showProgressDialog("加载中");
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showNonEmptyToast(this, msg);
    }

    /**
     * light true gives dark status-bar icons for a light background; false gives light icons.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Screens whose head (the view with this id) is light: dark status-bar icons over it.
     */
    public void initHead(int id) {
        if (findViewById(id) != null) {
            setLightStatusBar(this, true);
        }
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads url into the view cropped to a circle; defaultRes shows while loading and on failure.
     */
    public void setCircleImage(ImageView imageView, String url, int defaultRes) {
        Glide.with(this)
                .load(url)
                .apply(RequestOptions.circleCropTransform().placeholder(defaultRes).error(defaultRes))
                .into(imageView);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }
}
