/*
 * Loads the degree tab info and saves the chosen degree to the user's profile, both through
 * AccountHelper. Tab info arrives as 258 and goes to showVideoClassTab. saveDegree posts the
 * degree string it sent as 5648 on success, or an error text as 5649. Load errors use -101, and
 * null success data posts nothing at all. handleMessage does not check for a null view.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.entity.VideoClassTabShowInfo;

import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.VideoClassTabView;
import app.net.ResultCallback2;

import java.util.HashMap;

/**
 * 标签选择模块
 */
public class DegreePresenter extends Presenter<VideoClassTabView> {

    public DegreePresenter(VideoClassTabView contractView) {
        setView(contractView);
    }

    private void dispatchInfoLoaded(DegreePresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }

    /**
     * The parameter is named view but holds a DegreePresenter. Like the other helpers, it forwards
     * data and code to that presenter's sendHandlerMessage.
     */
    private void dispatchInfoError(DegreePresenter view, Object data, int what){
        view.sendHandlerMessage(what, data);
    }

    private void dispatchInfoFailure(DegreePresenter presenter, Object data, int what){
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchSaveSuccess(DegreePresenter view, Object data, int what){
        view.sendHandlerMessage(what, data);
    }
    private void dispatchSaveError(DegreePresenter view, Object data, int what){
        view.sendHandlerMessage(what, data);
    }
    private void dispatchSaveFailure(DegreePresenter view, Object data, int what){
        view.sendHandlerMessage(what, data);
    }

    /**
     * Message codes: 258 carries the tab info, 5649 an error text and 5648 the saved degree
     * string. Load errors are posted as -101, which matches no case here. The view's
     * showTabError is its "switched" step and showTabTitle its toast of the error.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int what = msg.what;

        switch (what) {
            case 258:
                // The cast needs loadTabInfo's success data to be a VideoClassTabShowInfo.
                view.showVideoClassTab((VideoClassTabShowInfo)msg.obj);
                break;
            case 5649:
                view.showTabTitle((String)msg.obj);
                break;
            case 5648:
                view.showTabError((String)msg.obj);
                break;
        }
    }

    /**
     * 载入标签
     */
    public void loadTabInfo() {
        AccountHelper.getInstance().fetchVideoClassTab(new ResultCallback2() {

            @Override
            public void onError(String error) {
                dispatchInfoError(DegreePresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                // A null result returns without any message, so the view receives neither tab info
                // nor an error.
                if (null == data){
                    return;
                }
                dispatchInfoLoaded(DegreePresenter.this, data, 258);
            }

            @Override
            public void onFailure() {
                dispatchInfoFailure(DegreePresenter.this, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25", -101);
            }

        });

    }

    /**
     * 保存 degree
     */
    public void saveDegree(final String idStrs) {

        // The current user must be non-null: reading uid from null throws NullPointerException
        // before any request is sent.
        UserInfo currentUser = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid",currentUser.uid);
        // idStrs is sent unchanged as the degree value, and the same string is posted back on
        // success.
        params.put("degree",idStrs);

        AccountHelper.getInstance().updateProfile(params, new ResultCallback2() {

            @Override
            public void onError(String error) {
                // Unlike loadTabInfo, save errors and failures post 5649, which handleMessage
                // passes on to the view as a String.
                dispatchSaveError(DegreePresenter.this, error, 5649);
            }

            @Override
            public void onSuccess(Object data) {
                // Posts idStrs, not the server data, so the view receives exactly the string that
                // was sent.
                dispatchSaveSuccess(DegreePresenter.this, idStrs, 5648);
            }

            @Override
            public void onFailure() {
                dispatchSaveFailure(DegreePresenter.this, "\u4fdd\u5b58\u5931\u8d25", 5649);
            }
        });

    }

}
