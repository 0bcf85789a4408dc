// Stand-in for the NetEase NIM SDK (not served): tunnel state callbacks of a real-time session.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;

public interface RTSChannelStateObserver {
    void onConnectResult(String sessionId, RTSTunnelType type, long channelId, int code, String recordFile);

    void onChannelEstablished(String sessionId, RTSTunnelType type);

    void onUserJoin(String sessionId, RTSTunnelType type, String account);

    void onUserLeave(String sessionId, RTSTunnelType type, String account, int event);

    void onDisconnectServer(String sessionId, RTSTunnelType type);

    void onError(String sessionId, RTSTunnelType type, int errorCode);

    void onNetworkStatusChange(String sessionId, RTSTunnelType type, int value);
}
