package com.renvenia.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * MvpFragment基类: a BaseFragment with its presenter, made before the fragment's own onCreate
 * and detached when the fragment is destroyed, as MvpActivity does.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {
    protected P mvpPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
