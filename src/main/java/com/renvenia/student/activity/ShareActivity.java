/*
 * Shows a share panel that sends a SharePojo's title, link, description and optional local image
 * to QQ, Qzone, WeChat chat, WeChat moments or Weibo, or copies the link or opens a poster screen.
 * launch packs the pojo into the intent; onCreate must read it before building views, because
 * shareFrom picks the adapter variant and card action, and must build views before initData, which
 * touches maskLayout. A tapped item sets shareWay, which then selects the message type and is
 * passed to ShareHelper when activity results return. Outcomes arrive through the ShareListener
 * callbacks or a broadcast receiver, and they end in a toast and finishWithAnimation.
 */
package com.renvenia.student.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenia.model.entity.ReportBean;
import com.renvenia.model.entity.ShareEntity;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.unit.view.ShareCardView;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import app.util.AppUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.share.ShareHelper;
import app.share.ShareListener;
import app.share.model.ShareParams;
import app.share.model.ShareResult;
import app.recycler.ShareAdapter;
import app.education.ui.widget.GridSpacingDecoration;
import app.education.ui.widget.ReportDialog;
import com.sina.weibo.sdk.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends Activity implements View.OnClickListener, ShareAdapter.OnShareItemClickListener, ShareListener {
    /**
     * Copied from the SharePojo in readIntentExtras; each stays null when the intent carries no
     * pojo.
     */
    public String shareId   ;
    public String shareTitle;
    public String shareUrl  ;
    public String shareDes  ;
    public String shareDesForWeibo;
    public String shareBmp  ;
    public String shareFrom ;
    /**
     * Holds the chosen target, for example "QQ", "wechat" or "local"; set from the pojo at start
     * and overwritten on each item tap.
     */
    public String shareWay  ;
    public RecyclerView recyclerView ;
    public ShareAdapter shareAdapter ;
    public GridLayoutManager gridLayoutManager;
    public ShareCardView shareCardView ;
    public LinearLayout maskLayout         ;
    public ReportDialog reportPanel;
    public WechatShareReceiver mWechatShareReceiver;


    public List<ReportBean.Report> reports = new ArrayList<>();

    /**
     * True when a bitmap path was supplied or shareFrom is "share_from_image"; in the second case
     * localBmpPath can still be null or empty.
     */
    public boolean     hasShareImage = false;
    public String      localBmpPath  ;
    /**
     * Thumbnail bytes filled in by the background thread from loadThumbInBackground; until that
     * thread finishes, this is null.
     */
    public byte[]      thumbData     ;
    public ShareHelper shareHelper   ;


    public ShareActivity() {
        // 处理图片保存结果
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // For what 1 with an image and any way other than "local", the image is shared at
                // once; otherwise a save-success toast is shown and the screen closes. For what 2,
                // only a failure toast appears and the screen stays open.
                if (msg.what == 1) {
                    if (hasShareImage && !shareWay.equals("local")) {
                        shareByWay();
                        return;
                    }
                    Toast.makeText(ShareActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    finishWithAnimation();
                } else if (msg.what == 2) {
                    Toast.makeText(ShareActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * NEW_TASK is added so that a non-activity Context, such as the application, can start this
     * screen.
     */
    public static void launch(Context context, SharePojo pojo){
        Intent intent = new Intent();
        intent.setClass(context, ShareActivity.class);
        intent.putExtra("SHARE_POJO", pojo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_main_layout);
        readIntentExtras();
        initViews();
        initData();


        // WeChat success is reported through this broadcast rather than through ShareListener; the
        // receiver is unregistered in onDestroy.
        mWechatShareReceiver=new WechatShareReceiver();
        IntentFilter filter=new IntentFilter();
        filter.addAction("action_wechat_share_success");
        registerReceiver(mWechatShareReceiver, filter);

    }

    public class WechatShareReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null){
                switch (action){
                    case "action_wechat_share_success":
                        onShareSuccess();
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * When a path or the image source is present, sharing switches to image mode. An "h5" caller
     * that already chose a way gets no mask and no window dim, and it skips the thumbnail load, so
     * thumbData stays null for it.
     */
    public final void initData(){
        shareHelper = new ShareHelper(this);
        if(!TextUtils.isEmpty(shareBmp) ||("share_from_image".equals(shareFrom))){
            localBmpPath  = shareBmp;
            hasShareImage = true ;

        }

        if ("h5".equals(shareFrom) && !TextUtils.isEmpty(shareWay)){
            maskLayout.setVisibility(View.GONE);
            getWindow().setDimAmount(0.0F);
        }else {
            loadThumbInBackground();
        }

    }

    public final void initViews() {

        // Stretches the window to the full screen width from the display metrics.
        DisplayMetrics metrics = new DisplayMetrics();
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width  = metrics.widthPixels;
        window.setAttributes(params);

        recyclerView  = findViewById(R.id.s_m_recyclerview);
        maskLayout    = findViewById(R.id.s_m_mask_layout);
        shareCardView = findViewById(R.id.s_m_share_card_view);
        gridLayoutManager = new GridLayoutManager(this, 4);
        // Every item takes one of the 4 columns, so items wrap four per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        // The adapter's second argument is picked from shareFrom: image 1, live 3, pay 4, anything
        // else (including null) 2.
        if("share_from_image".equals(shareFrom)){
            shareAdapter = new ShareAdapter(this, 1);
        }else if("live".equals(shareFrom)){
            shareAdapter = new ShareAdapter(this, 3);
        }else if("pay".equals(shareFrom)){
            shareAdapter = new ShareAdapter(this, 4);
        }else{
            shareAdapter = new ShareAdapter(this, 2);
        }

        // The extra card appears only for user content (report, type 6) or own content (delete,
        // type 7); onClick uses the same shareFrom test to route its tap.
        if ("share_from_user".equals(shareFrom)){
            shareCardView.setVisibility(View.VISIBLE);
            shareCardView.setData(new ShareEntity(6, "举报", R.mipmap.share_report));
        }else if ("share_from_mine".equals(shareFrom)){
            shareCardView.setVisibility(View.VISIBLE);
            shareCardView.setData(new ShareEntity(7, "删除", R.mipmap.share_delete));
        }else{
            shareCardView.setVisibility(View.GONE);
        }

        // 15 dp goes to the decoration's width argument, and both row and column spacing are zero.
        int dividerWidth = ScreenUtils.dp2px(this, 15f);
        int dividerHeight = ScreenUtils.dp2px(this, 0f);
        GridSpacingDecoration itemDecoration = new GridSpacingDecoration(this, dividerWidth, dividerHeight, dividerHeight);
        itemDecoration.setVerticalSpacing(dividerHeight);
        itemDecoration.setHorizontalSpacing(dividerHeight);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(shareAdapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        shareAdapter.setOnItemClickListener(this);
        shareCardView.setOnClickListener(this);
        findViewById(R.id.share_cancel_tv).setOnClickListener(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and dismissing are wrapped so that a failure in either is printed and does
        // not propagate out of onDestroy.
        try {
            if (null != mWechatShareReceiver){
                unregisterReceiver(mWechatShareReceiver);
            }
            if (reportPanel != null) {
                if (reportPanel.isShowing()) {
                    reportPanel.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onItemClick(int itemType) {

        // Taps that come too quickly after the previous one are dropped before any analytics or
        // sharing happens.
        if (!AppUtils.isNotDoubleClick()) {
            return;
        }

        // Item types 10 to 17 map to QQ, Qzone, WeChat chat, WeChat moments, Weibo, poster, local
        // and copy. Each share case sends the image when hasShareImage is set and otherwise sends
        // a link.
        switch (itemType) {
            case 10:
                 //友盟统计
                MobclickAgent.onEvent(this, "EDU_Share_qq");
                shareWay = "QQ";
                if (hasShareImage) {
                    shareByWayIfImage();
                } else {   //分享链接
                    shareToQq(0);
                }
                fadeOutMask();
                break;
            case 11:
                //友盟统计
                MobclickAgent.onEvent(this, "EDU_Share_qqzone");
                shareWay = "Q-zone";
                if (hasShareImage) {
                    shareByWayIfImage();
                } else {
                    shareToQq(1);
                }
                fadeOutMask();
                break;
            case 12:
                MobclickAgent.onEvent(this, "EDU_Share_wx");
                shareWay = "wechat";
                // Without WeChat the method returns here, so neither the mask fade nor
                // reportShareEvent runs.
                if (!shareHelper.isWechatInstalled()) {
                    ToastUtils.showNonEmptyToast(this, getResources().getString(R.string.pay_no_wx));
                    return;
                }
                if (hasShareImage) {
                    shareByWayIfImage();
                } else {
                    shareWebpageToWechat(0);
                }
                fadeOutMask();
                break;
            case 13:
                MobclickAgent.onEvent(this, "EDU_Share_wx_friend");
                shareWay = "FriendCircle";
                if (!shareHelper.isWechatInstalled()) {
                    ToastUtils.showNonEmptyToast(this, getResources().getString(R.string.pay_no_wx));
                    return;
                }
                if (hasShareImage) {
                    shareByWayIfImage();
                } else {
                    shareWebpageToWechat(1);
                }
                fadeOutMask();
                break;
            case 14:
                //友盟统计
                MobclickAgent.onEvent(this, "EDU_Share_wb");
                shareWay = "weibo";
                if(hasShareImage){
                    shareByWayIfImage();
                }else{
                    shareWeiboWebpage();
                }
                fadeOutMask();
                break;

            case 15:
                shareWay = "poster";
                // The poster screen gets a fixed image URL instead of this screen's own data, and
                // this panel closes right after starting it.
                PosterShareActivity.launch(ShareActivity.this, "https://images.example/cover/2019-06/3.jpg");
                fadeOutMask();
                finishWithAnimation();
                break;
            case 16:
                // Only records the way; nothing is shared and the panel stays open.
                shareWay = "local";
                break;
            case 17:
                shareWay = "copy";
                copyToClipboard(shareUrl);
                fadeOutMask();
                finishWithAnimation();
                break;
            default:
                break;
        }
        reportShareEvent();
    }

    /**
     * Collects the id, the target way and a "news" or "theme" type derived from shareFrom; other
     * sources get no type key.
     */
    public final void reportShareEvent() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("newsid", shareId);
        params.put("ShareTo", shareWay);
        if("share_from_news".equals(shareFrom) || "share_from_image".equals(shareFrom)) {
            params.put("type", "news");
        } else if ("share_from_theme".equals(shareFrom)) {
            params.put("type", "theme");
        }

    }

    /**复制链接到剪切板*/
    public final void copyToClipboard(String content) {
        // Places the text as plain-text clip data under the label "Label"; a null shareUrl is
        // passed as is.
        ClipboardManager cbom = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("Label", content);
        cbom.setPrimaryClip(cd);
        ToastUtils.showNonEmptyToast(ShareActivity.this, "复制成功");
    }

    /**
     * A zero enter animation and a fade-out exit are applied as the activity finishes.
     */
    public final void finishWithAnimation(){
        ShareActivity.this.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public void onSuccess(ShareResult result) {
        onShareSuccess();
    }

    @Override
    public void onFailure(ShareResult result) {
        onShareFailed(result.message);
    }

    @Override
    public void onCancel() {
        // A cancel is reported as a failure with its own message, so it also closes the panel.
        onShareFailed("取消分享");
    }

    /**
     * For QQ, the activity is finished first and then the calling thread sleeps 600 ms before
     * returning; every other way just finishes.
     */
    public final void onShareSuccess() {
        ToastUtils.showNonEmptyToast(this, "分享成功");

        if (shareWay != null) {
            if (shareWay.equals("QQ")) {
                try {
                    finishWithAnimation();
                    Thread.sleep(600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        finishWithAnimation();
    }

    public final void onShareFailed(String msg) {
        ToastUtils.showNonEmptyToast(this, "分享失败：" + msg );

        if (shareWay != null) {
            if (shareWay.equals("QQ")) {
                try {
                    finishWithAnimation();
                    Thread.sleep(600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        finishWithAnimation();
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns its result as a new intent, which is passed to the helper so it can report
        // through this listener.
        shareHelper.handleWeiboIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // shareWay is passed along so that the helper can tell which SDK the returned result
        // belongs to.
        shareHelper.handleActivityResult(requestCode, resultCode, data, shareWay);

    }

    @Override
    public void onClick(View v) {
        // Cancel and the outside area both close the panel; the card tap does nothing when
        // shareFrom is neither user nor mine.
        switch (v.getId()) {
            case R.id.share_cancel_tv:
            case R.id.s_m_outside_area:
                finishWithAnimation();
                break;
            case R.id.s_m_share_card_view:
                if ("share_from_user".equals(shareFrom)){
                    onReportClicked();
                }else if("share_from_mine".equals(shareFrom)){
                    onDeleteClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back closes the panel with the fade animation, and then the default key-up handling
        // still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithAnimation();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The dialog is created on first use, but it is shown only when the reports list has entries.
     */
    public final void onReportClicked(){

        if (null == reportPanel) {
            reportPanel = new ReportDialog(this);
        }
        if (reports.size() > 0) {
            showReportDialog();
        }
    }
    public final void onReportSelected(ReportBean.Report entity){
    }

    public final void onDeleteClicked(){
    }

    public final void showReportDialog(){
        // Hides the share mask so that only the report dialog is visible. Closing that dialog
        // closes the whole activity.
        maskLayout.setVisibility(View.INVISIBLE);
        if (null == reportPanel) {
            reportPanel = new ReportDialog(this);
        }
        reportPanel.show();
        reportPanel.setReports(reports);
        reportPanel.setListener(new ReportDialog.ReportDialogListener() {
            @Override
            public void onReportSelected(ReportBean.Report report) {
                ShareActivity.this.onReportSelected(report);
            }

            @Override
            public void onClose() {
                finishWithAnimation();
            }
        });
    }

    public final void readIntentExtras(){
        SharePojo tempPojo = getIntent().getParcelableExtra("SHARE_POJO");
        // With no pojo, every share field stays null; the constant-first equals checks elsewhere
        // tolerate a null shareFrom.
        if (null == tempPojo) return;

        shareId    = tempPojo.getShareId();
        shareTitle = tempPojo.getShareTitle();
        shareUrl   = tempPojo.getShareUrl();
        shareDes   = tempPojo.getShareDes();
        shareDesForWeibo = tempPojo.getShareDesForWeibo();
        shareBmp   = tempPojo.getShareBmp();
        // The image type is read but not kept.
        tempPojo.getShareBmpType();
        shareFrom  = tempPojo.getShareFrom();
        shareWay   = tempPojo.getShareWay();
    }

    /**
     * The animation alone does not keep the view hidden, so the end listener sets INVISIBLE once
     * the fade completes.
     */
    public final void fadeOutMask() {
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        maskLayout.startAnimation(fadeOut);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
            @Override
            public void onAnimationEnd(Animation animation) {
                //隐藏掉maskLayout

                maskLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * A bitmap is decoded only when no shareBmp was given: the pay QR code for "pay" and the
     * launcher icon otherwise. With a shareBmp, thumbData stays null.
     */
    public final void loadThumbInBackground(){
        Runnable loadThumbTask = new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (TextUtils.isEmpty(shareBmp)){
                    if("pay".equals(shareFrom)) {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.share_pay_qrcode);
                    } else {
                        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    }
                }
                if (bitmap != null){
                    Bitmap.CompressFormat format = TextUtils.isEmpty(shareBmp) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
                    thumbData = compressBitmap(bitmap, format);
                }
            }
        };
        Thread thread = new Thread(loadThumbTask);
        thread.start();
    }

    /**
     * Sends the image only when image mode is on and the way is not "local".
     */
    public final void shareByWayIfImage(){
        if (hasShareImage){
            if(!shareWay.equals("local")){
                shareByWay();
            }
        }
    }

    /**
     * Image mode sends the local file to WeChat or Weibo, and a QQ image share for QQ or Qzone.
     * Link mode sends a webpage or a QQ link; any way not listed does nothing.
     */
    public final void shareByWay(){
        if(hasShareImage){
            if("wechat".equals(shareWay)){
                shareImageToWechat(0);
            } else if ("FriendCircle".equals(shareWay)){
                shareImageToWechat(1);
            } else if ("weibo".equals(shareWay)){
                shareWeiboImage();
            } else if ("QQ".equals(shareWay)){
                shareLinkOnUiThread(false);
            } else if ("Q-zone".equals(shareWay)){
                shareLinkOnUiThread(true);
            }
        }else {
            if ("wechat".equals(shareWay)){
                shareWebpageToWechat(1);
            } else if("FriendCircle".equals(shareWay)){
                shareWebpageToWechat(1);
            } else if ("weibo".equals(shareWay)){
                shareWeiboWebpage();
            } else if ("QQ".equals(shareWay)){
                shareToQq(0);
            }
        }
    }

    /**
     * A fresh GUID identifies each webpage object, and it carries the Weibo description and the
     * possibly null thumbnail.
     */
    public final WebpageObject buildWebpageObject()
    {
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title    = shareTitle;
        mediaObject.description     = shareDesForWeibo;
        mediaObject.actionUrl       = shareUrl;
        mediaObject.thumbData       = thumbData;
        return mediaObject;
    }

    public final TextObject buildTextObject()
    {
        TextObject textObject = new TextObject();
        textObject.text = shareDesForWeibo;
        return textObject;
    }

    /**
     * Decodes the bitmap from localBmpPath each time it is called.
     */
    public final ImageObject buildImageObject(){
        ImageObject imageObject = new ImageObject();
        Bitmap bitmap = BitmapFactory.decodeFile(localBmpPath);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    public void shareOnUiThread(final ShareParams shareParams, final boolean isQZ) {
        runOnUiThread(() -> shareHelper.shareQq(isQZ, shareParams, ShareActivity.this));
    }

    /**
     * The QQ share type is 5 for both QQ and Qzone; only isQZ differs between them.
     */
    public final void shareLinkOnUiThread(final boolean isQZ) {
        final ShareParams shareParams = new ShareParams();
        shareParams.imageUrl = localBmpPath;
        if (isQZ) {
            shareParams.type = 5;
        } else {
            shareParams.type = 5;
        }
        runOnUiThread(() -> shareHelper.shareQq(isQZ, shareParams, ShareActivity.this));
    }

    /**
     * With a null id the result is just the current milliseconds; for example, "webpage" and 123
     * give "webpage123".
     */
    public final String appendTimestamp(String id) {
        if (null == id) return String.valueOf(System.currentTimeMillis());
        return id + System.currentTimeMillis();
    }

    /**分享图片到微信*/
    public final void shareImageToWechat(int type){
        // Reads the full image from localBmpPath on the calling thread. Type 1 goes to moments,
        // and any other value goes to the chat scene.
        WXImageObject imageObject = new WXImageObject(BitmapFactory.decodeFile(localBmpPath));
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;

        SendMessageToWX.Req req= new SendMessageToWX.Req();
        req.transaction = System.currentTimeMillis() + "";
        req.message = mediaMessage;
        req.scene =  (type != 1) ?   SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        shareHelper.shareWechat(req);
    }

    /** 微信网页分享 */
    public final void shareWebpageToWechat(int type) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        // Appends a query parameter, so for example "…?id=5" becomes "…?id=5&type=wx". Empty
        // title, description or thumbnail fields are left unset.
        if (!TextUtils.isEmpty(shareUrl)) {
            webpageObject.webpageUrl = shareUrl + "&type=wx";
        }
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        if (!TextUtils.isEmpty(shareTitle)) {
            mediaMessage.title = shareTitle;
        }
        if (!TextUtils.isEmpty(shareDes)) {
            mediaMessage.description = shareDes;
        }

        if (thumbData != null) {
            mediaMessage.thumbData = thumbData;
        }

        final SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = appendTimestamp("webpage");

        request.message = mediaMessage;

        if (type != 1) {
            request.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            request.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        shareHelper.shareWechat(request);

    }

    public final void shareToQq(int type){
        ShareParams shareParams = new ShareParams();

        // An empty title falls back to a fixed app name. Type 1 (Qzone) takes a list of image
        // URLs, while QQ takes a single image URL. Both fall back to a fixed remote image when
        // localBmpPath is empty.
        shareParams.type = 1;
        if (!TextUtils.isEmpty(shareTitle)) {
            shareParams.title = shareTitle;
        } else {
            shareParams.title = "学习助手";
        }

        shareParams.summary = shareDes;
        shareParams.targetUrl = shareUrl;
        if (type == 1) {
            ArrayList<String> urls = new ArrayList<>();
            if (!TextUtils.isEmpty(localBmpPath)) {
                urls.add(localBmpPath);
            } else {
                urls.add("https://images.example/teacher/1566563836-MX5Rc6kowj.jpg");
            }
            shareParams.imageUrls = urls;
            shareOnUiThread(shareParams, true);
        } else {
            if (!TextUtils.isEmpty(localBmpPath)) {
                shareParams.imageUrl = localBmpPath;
            } else {
                shareParams.imageUrl = "https://images.example/teacher/1566563836-MX5Rc6kowj.jpg";
            }
            shareOnUiThread(shareParams, false);
        }
    }

    /**
     * Weibo posts pair the text object with either the decoded local image or the webpage object.
     */
    public final void shareWeiboImage(){
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = buildTextObject();
        weiboMultiMessage.mediaObject = buildImageObject();
        shareHelper.shareWeibo(weiboMultiMessage, this);
    }

    public final void shareWeiboWebpage() {
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        weiboMultiMessage.textObject = buildTextObject();
        weiboMultiMessage.mediaObject = buildWebpageObject();
        shareHelper.shareWeibo(weiboMultiMessage, this);
    }

    public final byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format){
        byte[] resultBytes = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The first pass is always JPEG at quality 100. Only when that is over 32 KB does the
            // loop re-encode in the requested format at quality 100, 90 and so on down to 20,
            // stopping early once the output fits. When options reaches 10 the loop breaks, so at
            // most 9 re-encodings happen, and the last result is kept even if it is still too
            // large.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            int options = 100;
            while (baos.toByteArray().length > 32 * 1024) {
                if (options == 10){
                    break ;
                }
                baos.reset();
                bitmap.compress(format, options, baos);
                options -= 10;
            }
            // The bitmap is recycled here, so callers must not use it after this method. A thrown
            // error or an out-of-memory condition makes the method return null.
            bitmap.recycle();
            resultBytes = baos.toByteArray();
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (OutOfMemoryError e){
            e.printStackTrace();
            return null ;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return resultBytes;
    }

}
