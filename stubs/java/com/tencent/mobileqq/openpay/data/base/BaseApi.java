// Stand-in for the QQ wallet (open pay) SDK (not served): the fields every wallet request carries.
package com.tencent.mobileqq.openpay.data.base;

import android.text.TextUtils;

public abstract class BaseApi {

    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(serialNumber)
                && !TextUtils.isEmpty(callbackScheme);
    }
}
