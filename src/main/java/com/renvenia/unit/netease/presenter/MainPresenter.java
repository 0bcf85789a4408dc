/*
 * Presenter that attaches a MainView on construction; a load request by id shows the view's
 * loading indicator.
 */
package com.renvenia.unit.netease.presenter;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.unit.netease.interfaceview.MainView;

public class MainPresenter extends BasePresenter<MainView> {

    public MainPresenter(MainView mvpView) {
        attachView(mvpView);
    }

    public void loadDataByRetrofitRxjava(String id) {
        mvpView.showLoading();
    }
}
