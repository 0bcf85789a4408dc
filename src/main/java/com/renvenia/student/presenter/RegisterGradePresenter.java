/*
 * Saves the grade and address chosen during registration. It combines them with the stored uid,
 * birth, name and gender, and adds the location when one is known. A successful save is routed
 * through the main handler, which hides loading and calls saveSuccess.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.location.LocationInfo;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.model.entity.UserInfo;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.IRegisterGradeView;

import java.util.HashMap;

public class RegisterGradePresenter extends BasePresenter<IRegisterGradeView> {
    private static final int MSG_SAVE_SUCCESS = 4624;

    public RegisterGradePresenter(IRegisterGradeView iRegisterGradeView) {
        attachView(iRegisterGradeView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        // Only the success code is handled here. The -101 failure messages get nothing beyond the
        // base class call.
        if (msg.what == MSG_SAVE_SUCCESS) {
            mvpView.hideLoading();
            mvpView.saveSuccess();
        }
    }

    /**
     * Fetches the user info on each call. grade is sent as degree and address as addr, and
     * country, province and city are sent only when locationInfo is non-null.
     */
    public void saveUserInfo(String grade, String address, LocationInfo locationInfo) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        HashMap<String, String> parms = new HashMap<>();
        parms.put("uid", userInfo.uid);
        parms.put("birth", userInfo.birth);
        parms.put("degree", grade);
        parms.put("addr", address);
        parms.put("name", userInfo.name);
        parms.put("gender", userInfo.gender);
        if (locationInfo != null) {
            parms.put("country", locationInfo.country);
            parms.put("province", locationInfo.province);
            parms.put("city", locationInfo.city);
        }
        UserManager.getInstance().updateUserInfo(userInfo, parms, new IApiRequestCallback() {
            @Override
            public void onSuccess(Object data) {
                sendMainHandlerMessage(MSG_SAVE_SUCCESS, 0);
            }

            @Override
            public void onResponseError(String message) {
                sendMainHandlerMessage(-101, message);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "保存失败");
            }
        });
    }


}
