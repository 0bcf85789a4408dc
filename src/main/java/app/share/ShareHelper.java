/*
 * Facade that lets an activity log in and share through QQ, WeChat and Weibo by forwarding each
 * call to one of three platform objects built together in the constructor. Login and share calls
 * only start a platform flow; results arrive later, so the hosting activity must pass its activity
 * results and Weibo intents to the handle methods for the QQ and Weibo listeners to fire.
 */
package app.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import app.share.model.ShareParams;
import app.share.platform.QqShare;
import app.share.platform.WechatShare;
import app.share.platform.WeiboShare;

public class ShareHelper {

    public QqShare qq;
    public WechatShare wechat;
    public WeiboShare weibo;


    /**
     * All three platform objects are created from the same activity, so the helper is tied to that
     * activity's lifetime.
     */
    public ShareHelper(Activity activity){

        weibo = new WeiboShare(activity);
        qq = new QqShare(activity);
        wechat = new WechatShare(activity);

    }



    /*****************************************************【登录】******************************************************/


    public void loginQq(ShareListener listener){

        qq.login(listener);
    }


    public void loginWechat(ShareListener listener){

        wechat.loginWechat(listener);

    }

    public void loginWeibo(ShareListener listener){

        weibo.loginWeibo(listener);

    }


    /*****************************************************【分享】******************************************************/





    public void shareWeibo(WeiboMultiMessage weiboMessage,ShareListener listener){

        weibo.shareMessage(weiboMessage,listener);
    }

    public void shareQq(boolean isQzone,ShareParams params,ShareListener listener){


        qq.share(isQzone,params,listener);

    }


    public void shareWechat(SendMessageToWX.Req req){

        wechat.shareMessage(req);

    }

    public boolean isWechatInstalled(){
        return wechat!=null && wechat.isInstalled();

    }





    /*****************************************************【调用回调】******************************************************/



    public void handleWeiboIntent(Intent intent){

        weibo.handleResultIntent(intent);

    }

    /**
     * QQ results are dispatched only for the keys "QQ" or "Q-zone" and with a null listener, so QQ
     * reuses the callback stored by its last login or share, while Weibo results are processed on
     * every call whatever the key.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data ,String key){


        if(key.equals("QQ") || key.equals("Q-zone")){

            qq.handleResult(requestCode,resultCode,data,null);

        }


        weibo.handleAuthResult(requestCode,resultCode,data);



    }

    /**
     * Matches only the lowercase key "qq" and passes the listener on, so QQ replaces its stored
     * callback before dispatch.
     */
    public void handleActivityResultWithListener(int requestCode, int resultCode, Intent data ,String key,ShareListener listener){


        if(key.equals("qq")){

            qq.handleResult(requestCode,resultCode,data,listener);

        }




        weibo.handleAuthResult(requestCode,resultCode,data);


    }







}
