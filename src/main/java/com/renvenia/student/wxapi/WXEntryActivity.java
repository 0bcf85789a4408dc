/*
 * Receives callbacks that WeChat sends back to the app and finishes once it has handled them.
 * onCreate and onNewIntent pass the incoming intent to the shared IWXAPI from AppApplication,
 * which calls onReq for requests from WeChat or onResp for results. A login result (SendAuth.Resp)
 * becomes a ShareError stored under "login_wechat_info". Any other result is a share result: it
 * shows a toast, and a success also sends a broadcast.
 */
package com.renvenia.student.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.renvenia.student.AppApplication;
import com.renvenia.student.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.share.model.ShareError;
import app.share.platform.WechatShare;
import app.util.AppUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Shared SDK handle taken from AppApplication in onCreate; onNewIntent uses it again for later
     * intents without a null check.
     */
    public IWXAPI                          wxApi;

    /**
     * Reached from onReq when WeChat asks the app for a message; it only ends the activity.
     */
    public final void closeWithExtras() {
        Bundle extras = getIntent().getExtras();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = AppApplication.getWXapi();
        // let the WeChat SDK dispatch the incoming request or response to this handler
        if (wxApi != null) wxApi.handleIntent(getIntent(), this);
        // Built after handleIntent, so any callback the SDK fires synchronously runs before the
        // share helper exists.
        new WechatShare(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls, such as the one in
        // closeWithExtras, see the newest intent rather than the one that launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Request types other than these two leave the activity open until a later response closes
        // it.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                closeWithExtras();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShareRequest((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResp(BaseResp resp) {
        // For login results, success holds the outcome and code holds a display string from
        // resources. message is set only for a successful login with a non-empty auth code.
        ShareError error = new ShareError();
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    error.success = false;
                    error.code = getString(R.string.share_wechat_denied);
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    error.success = false;
                    error.code = getString(R.string.share_unsupport_wechat);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    error.success = false;
                    error.code = getString(R.string.share_cancel);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String code = authResp.code; //即为所需的code
                    error.success = true;
                    error.code = getString(R.string.share_wechat_success);
                    // A null or empty code leaves message at its default from ShareError, so
                    // success can be true without an auth code.
                    if (!TextUtils.isEmpty(code)) {
                        error.message = code;
                    }
                    break;
                default:
                    error.success = false;
                    error.code = getString(R.string.share_wechat_failed);
                    break;
            }
        } else {
            // Only a string resource id is kept here; Toast.makeText accepts the id directly.
            int wechatType;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    wechatType = R.string.share_wechat_denied;
                    break;
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                    wechatType = R.string.share_unsupport_wechat;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    wechatType = R.string.share_cancel;
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    wechatType = R.string.share_wechat_success;
                    // Only a successful share sends this broadcast; denial, cancel, unsupported
                    // and other codes just show their toast.
                    sendBroadcast(new Intent("action_wechat_share_success"));
                    break;
                default:
                    wechatType = R.string.share_wechat_failed;
                    break;
            }
            Toast.makeText(WXEntryActivity.this, wechatType, Toast.LENGTH_LONG).show();
        }
        // Only a login response replaces the stored value; a share response leaves it untouched.
        if (resp instanceof SendAuth.Resp) {
            AppUtils.putObject("login_wechat_info", error);
        }
        finish();
        // Called right after finish so the fade animations apply to this exit rather than the
        // default transition.
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    public final void handleShareRequest(ShowMessageFromWX.Req request) {
        WXMediaMessage mediaMessage = request.message;
        // The cast expects WeChat to send an app-extend object as the media content.
        WXAppExtendObject extObject = (WXAppExtendObject) mediaMessage.mediaObject;
        // The buffer joins three labelled fields with newlines, for example "description:
        // d\nextInfo: e\nfilePath: f".
        StringBuffer msg = new StringBuffer(); //describe the message received from WeChat

        msg.append("description: ");
        msg.append(mediaMessage.description);
        msg.append("\n");
        msg.append("extInfo: ");
        msg.append(extObject.extInfo);
        msg.append("\n");
        msg.append("filePath: ");
        msg.append(extObject.filePath);

        String extInfo = msg.toString();
        String title = mediaMessage.title;
        finish();
    }

}
