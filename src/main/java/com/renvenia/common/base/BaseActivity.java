/*
 * Base activity that the app's screens extend. setContentView makes the status bar transparent and
 * records the activity in mActivity, which the progress dialogs need, so it must run before they
 * are shown. A main-thread Handler sends messages to processMainHandleMessage, which subclasses
 * override; onDestroy removes pending messages and closes any open dialog. Helpers cover toolbar
 * and title setup, toasts, permission checks and loading a round avatar off the main thread.
 * onResume and onPause report to the Umeng analytics agent.
 */
package com.renvenia.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.common.utils.ToastUtil;
import com.renvenia.imagepicker.ImagePicker;
import com.renvenia.imagepicker.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 界面基类
 */
public abstract class BaseActivity extends AppCompatActivity{

    /** Activity 实例 */
    protected Activity mActivity;

    /*实例化mHandler*/
    private final Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message sent through this handler ends up in the overridable
            // processMainHandleMessage.
            processMainHandleMessage(msg);
        }
    };

    /**设置布局*/
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Window flags are applied right after the content is set, and mActivity is assigned here
        // rather than in onCreate.
        setAllTransparent();
        mActivity=this;
    }

    /**
     * 5.0以上透明
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setAllTransparent() {
        // On 21 and above, the layout extends under the status bar and the bar is painted
        // transparent; on 19 and 20, translucent status and navigation flags are used instead.
        // Either way content draws behind the status bar, so layouts must leave room for it.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0 Build.VERSION_CODES.LOLLIPOP
            Window window = getWindow();
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //decorView 是 window 中的最顶层 view，可以从 window 中通过 getDecorView 获取到 decorView。
            //通过 decorView 获取到程序显示的内容
            View decorView = window.getDecorView();
            //设置系统 UI 元素的可见性
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //根据上面设置是否对状态栏单独设置颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**结束Activity*/
    @Override
    protected void onDestroy() {
        // A null token removes every queued callback and message, so no delayed message reaches
        // processMainHandleMessage after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * 设置头title
     */
    public void initBarTitle(int id, String title) {
        // The cast assumes the id belongs to a TextView in the current layout; a missing id gives
        // a null view.
        TextView tv = (TextView) findViewById(id);
        tv.setText(title);
    }

    /**
     * 设置保存按钮
     * @param id
     * @param s
     */
    public void initBarSave(int id, String s, View.OnClickListener listener) {
        TextView tv = (TextView) findViewById(id);
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
        tv.setText(s);
    }

    /**
     * 设置保存按钮
     * @param id
     * @param s
     */
    public void initBarSave(int id, String s, int colourResId, View.OnClickListener listener) {
        TextView tv = (TextView) findViewById(id);
        tv.setTextColor(ContextCompat.getColor(this, colourResId));
        tv.setVisibility(View.VISIBLE);
        tv.setOnClickListener(listener);
        tv.setText(s);
    }

    /**
     * 设置toolbar的title
     * @param id
     * @param s
     */
    public void setToolbarTitle(int id , String s) {
        TextView tv = (TextView) findViewById(id);
        tv.setTextColor(Color.WHITE);
        tv.setText(s);
    }

    /**
     * 初始化Toobar
     * @param toolbar_id 头部控件相应Id
     */
    public Toolbar initToolbar(int toolbar_id) {
        Toolbar toolbar = (Toolbar) findViewById(toolbar_id);
        // The up arrow turned on here sends android.R.id.home, which onOptionsItemSelected answers
        // by finishing the activity.
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    /**
     * 初始化Toobar
     * @param toolbar_id 头部控件相应Id
     */
    public  Toolbar initMainToolbar(int toolbar_id) {
        Toolbar toolbar = (Toolbar) findViewById(toolbar_id);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            // Same as initToolbar, but without the up arrow, for screens that have nothing to go
            // back to.
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // super is still called after finish, so the framework and fragments also see the
            // event.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /** 进度条 */
    public ProgressDialog progressDialog;

    /**
     * 创建进度显示条
     * @return
     */
    public ProgressDialog showProgressDialog(){
        // Uses mActivity, which is set in setContentView. Each call makes a new dialog and
        // overwrites the field, so only the most recent one is tracked.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("请稍后");
        progressDialog.setMessage("加载中");
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 创建进度显示条
     * @return
     */
    public ProgressDialog showProgressDialog(CharSequence msg){
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setTitle("请稍后");
        progressDialog.setMessage(msg);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * 销毁进度条
     */
    public void dismissProgressDialog(){
        // Safe to call when no dialog was ever shown, or when it is already closed, which is why
        // onDestroy can call it unconditionally.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * 吐司
     * @param msg
     */
    public void showToast(String msg){
        ToastUtil.showToast(this,msg);
    }

    /**
     * 检查权限
     * @param permission
     * @return
     */
    public boolean checkPermission(@NonNull String permission){
        // Only checks the current grant; it never asks the user.
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 返回handler
     * @return
     */
    public Handler getMainHandler(){
        return mHandler;
    }

    /**
     * 发送handler消息
     * @param what
     * @param obj
     */
    protected void sendMainHandlerMessage(int what,Object obj){
        Message msg = getMainHandler().obtainMessage();
        msg.what = what;
        msg.obj = obj;
        getMainHandler().sendMessage(msg);
    }

    /**
     * 发送handler消息(延迟)
     * @param what
     * @param time
     */
    protected void sendMainHandlerMessageDelayed(int what,long time){
        Message msg = getMainHandler().obtainMessage();
        msg.what = what;
        // The delay is also stored as obj, so the handler can read it as a Long.
        msg.obj = time;
        getMainHandler().sendMessageDelayed(msg,time);
    }

    /**
     * 处理MainHandlerMessage消息
     * @param msg
     */
    protected void processMainHandleMessage(Message msg){
        // Has no cases here; subclasses override it to act on their own what codes.
        switch (msg.what){
            default:
                break;
        }
    }
    /**
     * 设置圆形头像
     */
    public void setCircleHeadIcon(final CircleImageView iv_head_img , final String url , final int redId) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The bitmap is requested at 300 by 300 on the worker given to AsyncTaskUtils;
                // only the view update returns to the UI thread.
                final Bitmap bitmap = ImagePicker.getInstance().getImageLoader().getBitmap(BaseActivity.this, url, 300, 300);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If loading yields no bitmap, the fallback resource redId is shown
                        // instead.
                        if (bitmap == null) {
                            iv_head_img.setImageResource(redId);
                        } else {
                            iv_head_img.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
