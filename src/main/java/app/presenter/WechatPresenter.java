/*
 * Binds a WeChat account and fetches exception submission info, reporting to a LoadingView. Both
 * calls hand their results to handleMessage by what code. handleMessage drops every message once
 * view is null, shows the wechat field of the submission info as a load error, and hides the
 * loading view after a successful bind.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.ExceptionSubmitInfo;

import app.base.Presenter;
import app.contract.LoadingView;
import app.net.ResultCallback2;
import app.api.ConsumeApi;
import app.api.AccountHelper;

/**
 * 绑定微信Presenter
 */

public class WechatPresenter extends Presenter<LoadingView> {

    /**
     * Not matched in this switch, so only super.handleMessage can act on it.
     */
    private static final int MSG_TOAST_VIEW = -101;
    private static final int MSG_GET_EXCEPTION_SUBMIT_LIST = 561;
    private static final int MSG_THIRD_PARTY_BIND = 28929;

    public WechatPresenter(LoadingView view) {
        setView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if(view == null){
            return;
        }

        switch (msg.what){
            case MSG_GET_EXCEPTION_SUBMIT_LIST:
                // The cast assumes the API delivered ExceptionSubmitInfo; only its wechat field is
                // passed to the view.
                ExceptionSubmitInfo info = (ExceptionSubmitInfo) msg.obj;
                view.showLoadError(info.wechat);
                break;

            case MSG_THIRD_PARTY_BIND:
                view.hideLoadingView();
                break;

            default:
                break;
        }
    }

    /**
     * 获取异常提交信息
     **/
    public void submitException(String code){
        // Only success reaches the view; the error and failure callbacks are empty, so the view
        // gets no message on those paths.
        ConsumeApi.getExceptionSubmitInfo(code, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                 ExceptionSubmitInfo info = (ExceptionSubmitInfo) data;
                 sendHandlerMessage(MSG_GET_EXCEPTION_SUBMIT_LIST, info);
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 绑定微信
     */
    public void bindWechat(String userId, String openId){
         // On success, handleMessage hides the loading view without reading msg.obj; errors and
         // failures go out under MSG_TOAST_VIEW.
         AccountHelper.getInstance().bindThirdParty(userId, openId, new ResultCallback2() {
             @Override
             public void onSuccess(Object data) {
                 sendHandlerMessage(MSG_THIRD_PARTY_BIND, data);
             }

             @Override
             public void onError(String error) {
                 sendHandlerMessage(MSG_TOAST_VIEW, error);
             }

             @Override
             public void onFailure() {
                 sendHandlerMessage(MSG_TOAST_VIEW, "绑定失败");
             }
         });
    }
}
