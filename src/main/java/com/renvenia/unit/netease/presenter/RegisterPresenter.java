/*
 * Presenter for a RegisterView. register and login each show the loading indicator. A handler
 * message with code REGISTER_SUCCESS hands its payload to registerSuccess.
 */
package com.renvenia.unit.netease.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.unit.netease.interfaceview.RegisterView;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    private static final int REGISTER_SUCCESS = 18;

    public RegisterPresenter(RegisterView mvpView) {
        attachView(mvpView);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case REGISTER_SUCCESS:
                // msg.obj must be a String, or this cast throws ClassCastException.
                mvpView.registerSuccess((String) msg.obj);
                break;
        }
    }

    public void register(String account) {
        mvpView.showLoading();
    }

    public void login(String account, String token) {
        mvpView.showLoading();

    }

}
