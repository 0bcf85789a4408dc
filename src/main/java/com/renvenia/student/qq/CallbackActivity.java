/*
 * Receives the result of a QQ wallet payment. The IOpenApi from WalletPay reads the launching
 * intent and calls back onOpenResponse. That callback records success in a static flag on
 * BaseAppApplication, shows a toast and closes the activity.
 */
package com.renvenia.student.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.renvenia.unit.BaseAppApplication;

import app.util.LogUtils;
import wallet.WalletPay;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class CallbackActivity extends Activity implements IOpenApiListener {

    public IOpenApi api;

    @Override
    public void onOpenResponse(BaseResponse resp) {
        LogUtils.info("Maple","qqpay response === "+resp.retCode+resp.retMsg);
        // Only retCode 0 counts as success, and every response ends with finish, whether it
        // succeeded or not.
        if (resp.retCode==0) {
            BaseAppApplication.should_load_qqpay_success = true;
            Toast.makeText(this,2131558464,Toast.LENGTH_LONG).show();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = new WalletPay(this).getPayService();
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when the running activity is reused,
        // and the api then parses that intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
