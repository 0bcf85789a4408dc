// Stand-in for the Aliyun push SDK (not served): the push service the app registers and binds with.
package com.alibaba.sdk.android.push;

import android.content.Context;

import com.alibaba.sdk.android.push.notification.CPushMessage;

public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void clickMessage(CPushMessage message);

    void dismissMessage(CPushMessage message);
}
