/*
 * Wraps the Weibo SDK, using SsoHandler for authorization and WbShareHandler for sharing, both set
 * up in the constructor. loginWeibo and shareMessage store the caller's listener in authCallback
 * or shareCallback before starting the SDK. The result comes back through handleAuthResult or
 * handleResultIntent, which hand it to fresh inner callback objects that read those fields, so a
 * second login or share before the first completes redirects the first result.
 */
package app.share.platform;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

import app.share.ShareListener;
import app.share.model.ShareResult;

public class WeiboShare  {



    public Activity activity;

    public SsoHandler ssoHandler;
    public WbShareHandler shareHandler;


    public WeiboShare(Activity activity){

        this.activity = activity;


        // 微博登录实例化
        ssoHandler = new SsoHandler(activity);


        // 微博分享实例化
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();


    }

    public ShareListener authCallback;

    public void loginWeibo(ShareListener listener){

        authCallback = listener;

        // A new WeiboAuthListener per login, so each starts with an empty ShareResult.
        ssoHandler.authorize(new WeiboAuthListener());


    }

    public ShareListener shareCallback;
    public void shareMessage(WeiboMultiMessage weiboMessage,ShareListener listener){

        shareCallback = listener;

        shareHandler.shareMessage(weiboMessage,false);

    }

    public void handleResultIntent(Intent data){

        shareHandler.doResultIntent(data,new WeiboShareCallback());

    }

    /**
     * Every activity result goes to both handlers, so this one entry point serves login and share
     * alike; the share handler also sees intents that belong to a login.
     */
    public void handleAuthResult(int requestCode, int resultCode, Intent data){


        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }


        // A new WeiboShareCallback per result, reporting to whatever shareCallback holds at that
        // moment.
        shareHandler.doResultIntent(data,new WeiboShareCallback());

    }





    public class WeiboShareCallback implements WbShareCallback{

        public ShareResult result = new ShareResult("weibo");

        @Override
        public void onWbShareSuccess() {

            result.success=true;

            shareCallback.onSuccess(result);
        }

        /**
         * A cancelled share calls onCancel without a result, unlike QQ, which reports cancellation
         * as a failure.
         */
        @Override
        public void onWbShareCancel() {

            result.success = false;
            shareCallback.onCancel();

        }

        @Override
        public void onWbShareFail() {

            result.success=false;

            shareCallback.onFailure(result);
        }
    };

    public class WeiboAuthListener implements WbAuthListener{

        public ShareResult result = new ShareResult("weibo");

        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {


            // Success handling runs on the UI thread, and the token is saved with
            // AccessTokenKeeper before the listener hears of it.
            activity.runOnUiThread(() -> {

                // 保存 Token
                AccessTokenKeeper.writeAccessToken(activity, oauth2AccessToken);

                result.token = oauth2AccessToken.getToken();
                result.success=true;

                authCallback.onSuccess(result);

            });


        }

        @Override
        public void onFailure(WbConnectErrorMessage e) {

            result.success = false;
            // The SDK's error code and message are copied over unchanged.
            result.code = e.getErrorCode();

            result.message = e.getErrorMessage();

            authCallback.onFailure(result);

        }

        @Override
        public void cancel() {

            result.success = false;
            result.message = "";

            // Login cancel also goes to onCancel; the result fields set just above are never
            // passed on.
            authCallback.onCancel();

        }


    };


}
