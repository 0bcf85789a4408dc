// Stand-in for the QQ wallet (open pay) SDK (not served): a wallet that never pays.
// No QQ app is installed here: the wallet reports itself missing, starts no payment, and any
// result handed to it answers unpaid.
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {

    public static IOpenApi getInstance(Context context, String appId) {
        return new NoWalletApi();
    }

    static class NoWalletApi implements IOpenApi {

        @Override
        public boolean isMobileQQInstalled() {
            return false;
        }

        @Override
        public boolean isMobileQQSupportApi(String apiName) {
            return false;
        }

        @Override
        public boolean execApi(BaseApi api) {
            return false;
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            if (intent == null || listener == null) {
                return false;
            }
            PayResponse response = new PayResponse();
            // Not paid: any code but 0.
            response.retCode = -1;
            response.retMsg = "支付未完成";
            listener.onOpenResponse(response);
            return true;
        }
    }
}
