// Stand-in for the Aliyun push SDK (not served): a local push service.
// Register, bind and unbind succeed at once (the device id is made here); pushes reach the app
// through MessageReceiver.deliverMessage / deliverNotification.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.UUID;

public class PushServiceFactory {

    private static LocalPushService service;

    /**
     * The context is ignored in this stub, unlike the real factory, which sets up its push channel
     * with it.
     */
    public static synchronized void init(Context context) {
        if (service == null) {
            service = new LocalPushService();
        }
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new LocalPushService();
        }
        return service;
    }

    static class LocalPushService implements CloudPushService {

        private final String deviceId = UUID.randomUUID().toString().replace("-", "");
        private String account;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (callback != null) {
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            if (callback != null) {
                callback.onSuccess(account);
            }
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            account = null;
            if (callback != null) {
                callback.onSuccess(deviceId);
            }
        }

        @Override
        public void clickMessage(CPushMessage message) {
            Log.i("CloudPushService", "clicked " + (message == null ? null : message.getMessageId()));
        }

        @Override
        public void dismissMessage(CPushMessage message) {
            Log.i("CloudPushService", "dismissed " + (message == null ? null : message.getMessageId()));
        }
    }
}
