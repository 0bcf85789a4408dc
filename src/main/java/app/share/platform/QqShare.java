/*
 * Wraps the Tencent SDK for QQ login and QQ or Qzone sharing. login and share store the caller's
 * listener in loginCallback or shareCallback, then start the SDK flow with one of two long-lived
 * IUiListener objects. When the activity result arrives, handleResult picks the matching listener
 * by request code, and that listener turns the SDK response into a ShareResult and calls the
 * stored callback. Because callbacks live in fields, a later login or share replaces the earlier
 * caller's listener.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.share.ShareListener;
import app.share.model.ShareParams;
import app.share.model.ShareResult;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare {

    public Tencent tencent;
    public ShareListener loginCallback;
    public ShareListener shareCallback;
    public Activity activity;

    public QqShare(Activity context) {

        this.activity = context;
        // The Tencent instance is built from the application context, but login and share calls
        // still pass the activity itself.
        this.tencent = Tencent.createInstance("", context.getApplicationContext());

        // One instance of each listener serves every request on this object, and each keeps a
        // single ShareResult across calls.
        loginUiListener = new QqLoginListener();
        shareUiListener = new QqShareListener();

    }

    public QqLoginListener loginUiListener;

    public QqShareListener shareUiListener;

    /**
     * A null listener keeps the callback stored earlier; a non-null one replaces it before the SDK
     * dispatches, so it is the one notified. Example: request 10103 with listener L sets
     * shareCallback to L and routes to shareUiListener.
     */
    public void handleResult(int requestCode, int resultCode, Intent data, ShareListener listener) {
        // 10103、10104 为 QQ、QQ空间分享的请求码，走分享回调；其余走登录回调
        if (requestCode != 10103 && requestCode != 10104) {
            if (listener != null) {
                loginCallback = listener;
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, loginUiListener);
        } else {
            if (listener != null) {
                shareCallback = listener;
            }
            Tencent.onActivityResultData(requestCode, resultCode, data, shareUiListener);

        }

    }




    public void login(ShareListener listener) {
        // Assigned before tencent.login because loginUiListener reads loginCallback when the SDK
        // reports back.
        loginCallback = listener;

        tencent.login(activity, "get_simple_userinfo,get_user_info,get_user_profile,get_app_friends,upload_photo,add_topic", loginUiListener);

    }

    public void share(boolean isQzone,ShareParams params,ShareListener listener) {
        // Stored first so shareUiListener reports to this caller; isQzone then picks the target
        // method.
        shareCallback = listener;

        if (isQzone) {

            shareToQzone(params);


        } else {

            shareToQq(params);

        }


    }






    public final void shareToQq(ShareParams params) {


        Bundle bundle = new Bundle();

        // type goes to req_type and also decides, below, which key the image path uses.
        bundle.putInt("req_type", params.type);
        bundle.putString("title", params.title);
        bundle.putString("summary", params.summary);
        bundle.putString("targetUrl", params.targetUrl);


        // 类型 5 为图片分享，使用本地图片路径
        if ( 5 == params.type ) {
            bundle.putString("imageLocalUrl", params.imageUrl);
        }else {
            bundle.putString("imageUrl", params.imageUrl);
        }


        tencent.shareToQQ(activity, bundle, shareUiListener);


    }

    /**
     * For type 5 the Qzone share goes through shareToQQ with cflag 1 and only the local image;
     * other types use shareToQzone and take the imageUrls list, not imageUrl.
     */
    public final void shareToQzone(ShareParams params) {

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", params.type);

        if (5 == params.type) {


            bundle.putInt("cflag", 1);
            bundle.putString("imageLocalUrl", params.imageUrl);

            tencent.shareToQQ(activity, bundle, shareUiListener);


        } else {

            bundle.putString("title", params.title);
            bundle.putString("summary", params.summary);
            bundle.putString("targetUrl", params.targetUrl);
            bundle.putStringArrayList("imageUrl", params.imageUrls);
            bundle.putInt("cflag", 1);

            tencent.shareToQzone(activity, bundle, shareUiListener);

        }




    }




    public class QqLoginListener implements IUiListener {

        public ShareResult result = new ShareResult("qq");

        @Override
        public void onComplete(Object response) {


            try {
                // The cast assumes a JSONObject; a missing openid, access_token or expires_in key
                // throws JSONException and turns the login into a failure.
                JSONObject jo = (JSONObject) response;
                String openID = jo.getString("openid");

                tencent.setOpenId(openID);
                // Openid and token are stored on the shared Tencent instance before the caller is
                // told of success.
                tencent.setAccessToken(jo.getString("access_token"), jo.getString("expires_in"));
                String token = jo.getString("access_token");

                result.success =true;
                result.token = token;

                loginCallback.onSuccess(result);

            } catch (JSONException e) {
                e.printStackTrace();

                result.success = false;
                result.message = e.getMessage();

                loginCallback.onFailure(result);

            }


        }

        @Override
        public void onError(UiError uiError) {

            result.success=false;
            result.message = uiError.errorMessage;
            // errorCode is numeric, so concatenation turns it into the string ShareResult.code
            // holds.
            result.code = "" + uiError.errorCode;

            loginCallback.onFailure(result);


        }

        /**
         * Cancellation is reported through onFailure with an empty message, not through onCancel.
         */
        @Override
        public void onCancel() {

            result.success=false;
            result.message="";

            loginCallback.onFailure(result);

        }
    }

    public class QqShareListener implements IUiListener {
        public ShareResult result = new ShareResult("qq");

        @Override
        public void onComplete(Object response) {

            // Any completed response counts as success; its content is not read.
            result.success = true;

            shareCallback.onSuccess(result);
        }

        @Override
        public void onError(UiError uiError) {

            result.success = false;
            result.message = uiError.errorMessage;
            result.code = "" + uiError.errorCode;

            shareCallback.onFailure(result);
        }

        /**
         * As with login, a cancelled share reaches the caller as a failure.
         */
        @Override
        public void onCancel() {
            result.success = false;
            result.message = "";

            shareCallback.onFailure(result);

        }
    }
}
