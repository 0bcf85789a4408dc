/*
 * Wraps the WeChat Open SDK: the constructor creates and registers an IWXAPI, login builds a
 * SendAuth request, and sharing sends a request the caller built. Results are not received here;
 * only the failure paths of sendAuthRequest call a listener.
 */
package app.share.platform;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.share.ShareListener;
import app.share.model.ShareResult;

public class WechatShare {

    public IWXAPI api;

    public WechatShare(Activity activity){

        // 实例化api
        api = WXAPIFactory.createWXAPI(activity,"",false);

        // 将应用appid注册到微信
        api.registerApp("");

    }


    public boolean isInstalled(){

        return api!=null && api.isWXAppInstalled();
    }

    public void loginWechat(ShareListener listener){


        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "account_wx_login";

        // Scope and state are fixed, so every login asks for the same user-info authorization.
        sendAuthRequest(req,listener);



    }

    /**
     * The listener is called only for a null request or a missing WeChat app; after a successful
     * send nothing here calls it, so success must be reported elsewhere.
     */
    public final void sendAuthRequest(SendAuth.Req  req,ShareListener listener){


        ShareResult result = new ShareResult("wechat");

        if(req == null){

            result.message="";


            listener.onFailure(result);


        }else {

            if (!api.isWXAppInstalled()) {

                result.message="您还未安装微信";

                listener.onFailure(result);

            } else {

                api.sendReq(req);

            }


        }

    }

    public void shareMessage(SendMessageToWX.Req req){

        // A share with no api is dropped silently, with no callback.
        if(api!=null){

            api.sendReq(req);

        }

    }
}
