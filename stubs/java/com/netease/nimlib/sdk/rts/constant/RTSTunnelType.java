// Stand-in for the NetEase NIM SDK (not served): the tunnels of a real-time session.
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    AUDIO,
    DATA
}
