/*
 * Base activity for screens that use a presenter. The presenter comes from createPresenter during
 * onCreate and is detached in onDestroy. The loading and toast methods match the BaseView
 * signatures, so a subclass that implements BaseView gets working versions.
 */
package com.renvenia.common.base;

import android.os.Bundle;

import com.renvenia.common.utils.ToastUtil;

/**
 * MvpActivity基类
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {
    //初始化mvpPresenter
    protected P mvpPresenter;

    /**创建此Activity*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // createPresenter runs before the superclass onCreate, so it must not touch views or the
        // layout.
        mvpPresenter=createPresenter();
        super.onCreate(savedInstanceState);

    }

    protected abstract P createPresenter();


    /**结束此Activity*/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching clears the presenter's view, so messages still in its queue are dropped rather
        // than calling into this activity.
        if(mvpPresenter!=null){
            mvpPresenter.detachView();
        }

    }

    public void showLoading() {
        showProgressDialog();
    }

    public void showLoading(String msg) {
        showProgressDialog(msg);
    }

    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(this,msg);
    }
}
