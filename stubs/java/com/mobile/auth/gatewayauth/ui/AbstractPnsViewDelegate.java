// Stand-in for the Aliyun one-tap phone login SDK (not served): the delegate of a custom auth page layout.
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {

    private View rootView;

    public abstract void onViewCreated(View view);

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    // Looks inside the auth page's layout, not the calling activity's.
    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
