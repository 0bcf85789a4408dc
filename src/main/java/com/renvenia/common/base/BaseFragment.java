/*
 * Base fragment that takes its host activity as a BaseActivity in onCreate, so subclasses can call
 * the activity's helpers through mActivity.
 */
package com.renvenia.common.base;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected BaseActivity mActivity;

    /**
     * 初始化fragment的onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws unless the hosting activity extends BaseActivity.
        mActivity = (BaseActivity) getActivity();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }
}
