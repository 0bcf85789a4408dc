// Stand-in for the NetEase NIM SDK (not served): hands out one in-memory instance of each service.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> SERVICES = new HashMap<>();

    static {
        SERVICES.put(AuthService.class, new AuthService());
        SERVICES.put(AuthServiceObserver.class, new AuthServiceObserver());
        SERVICES.put(MsgService.class, new MsgService());
        SERVICES.put(MsgServiceObserve.class, new MsgServiceObserve());
        SERVICES.put(EventSubscribeService.class, new EventSubscribeService());
        SERVICES.put(EventSubscribeServiceObserver.class, new EventSubscribeServiceObserver());
    }

    /**
     * A class not put in SERVICES gives null in this stub, while the NIM SDK hands out each of its
     * services.
     */
    public static <T> T getService(Class<T> clazz) {
        return clazz.cast(SERVICES.get(clazz));
    }

    public static StatusCode getStatus() {
        return getService(AuthServiceObserver.class).getStatus();
    }
}
