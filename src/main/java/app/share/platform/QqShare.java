package app.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.share.ShareListener;
import app.share.model.ShareParams;
import app.share.model.ShareResult;

import d.m.e.b_2;
import d.m.e.c_2;
import d.m.e.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare {

    public c_2 tencent;
    public ShareListener loginCallback;
    public ShareListener shareCallback;
    public Activity activity;

    public QqShare(Activity context) {

        this.activity = context;
        this.tencent = c_2.a("", context.getApplicationContext());

        loginUiListener = new QqLoginListener();
        shareUiListener = new QqShareListener();

    }

    public QqLoginListener loginUiListener;

    public QqShareListener shareUiListener;

    public void handleResult(int requestCode, int resultCode, Intent data, ShareListener listener) {
        // 10103、10104 为 QQ、QQ空间分享的请求码，走分享回调；其余走登录回调
        if (requestCode != 10103 && requestCode != 10104) {
            if (listener != null) {
                loginCallback = listener;
            }
            c_2.a(requestCode, resultCode, data, loginUiListener);
        } else {
            if (listener != null) {
                shareCallback = listener;
            }
            c_2.a(requestCode, resultCode, data, shareUiListener);

        }

    }




    public void login(ShareListener listener) {
        loginCallback = listener;

        tencent.a(activity, "get_simple_userinfo,get_user_info,get_user_profile,get_app_friends,upload_photo,add_topic", loginUiListener);

    }

    public void share(boolean isQzone,ShareParams params,ShareListener listener) {
        shareCallback = listener;

        if (isQzone) {

            shareToQzone(params);


        } else {

            shareToQq(params);

        }


    }






    public final void shareToQq(ShareParams params) {


        Bundle bundle = new Bundle();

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


        tencent.a(activity, bundle, shareUiListener);


    }

    public final void shareToQzone(ShareParams params) {

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", params.type);

        if (5 == params.type) {


            bundle.putInt("cflag", 1);
            bundle.putString("imageLocalUrl", params.imageUrl);

            tencent.a(activity, bundle, shareUiListener);


        } else {

            bundle.putString("title", params.title);
            bundle.putString("summary", params.summary);
            bundle.putString("targetUrl", params.targetUrl);
            bundle.putStringArrayList("imageUrl", params.imageUrls);
            bundle.putInt("cflag", 1);

            tencent.b(activity, bundle, shareUiListener);

        }




    }




    public class QqLoginListener implements b_2 {

        public ShareResult result = new ShareResult("qq");

        @Override
        public void a(Object response) {


            try {
                JSONObject jo = (JSONObject) response;
                String openID = jo.getString("openid");

                tencent.a(openID);
                tencent.a(jo.getString("access_token"), jo.getString("expires_in"));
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
        public void a(d_2 uiError) {

            result.success=false;
            result.message = uiError.b;
            result.code = "" + uiError.a;

            loginCallback.onFailure(result);


        }

        @Override
        public void a() {

            result.success=false;
            result.message="";

            loginCallback.onFailure(result);

        }
    }

    public class QqShareListener implements b_2 {
        public ShareResult result = new ShareResult("qq");

        @Override
        public void a(Object response) {

            result.success = true;

            shareCallback.onSuccess(result);
        }

        @Override
        public void a(d_2 uiError) {

            result.success = false;
            result.message = uiError.b;
            result.code = "" + uiError.a;

            shareCallback.onFailure(result);
        }

        @Override
        public void a() {
            result.success = false;
            result.message = "";

            shareCallback.onFailure(result);

        }
    }
}
