// Stand-in for the Aliyun push SDK (not served): the callback of register/bind/unbind.
package com.alibaba.sdk.android.push;

public interface CommonCallback {

    void onSuccess(String response);

    void onFailed(String errorCode, String errorMessage);
}
