// Stand-in for the QQ wallet (open pay) SDK (not served): a result from the wallet (retCode 0 = paid).
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {

    public int retCode;
    public String retMsg;
}
