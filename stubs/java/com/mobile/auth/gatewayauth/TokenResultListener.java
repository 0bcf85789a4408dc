// Stand-in for the Aliyun one-tap phone login SDK (not served): the listener every result goes to.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
