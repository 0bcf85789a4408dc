// Stand-in for the NetEase NIM SDK (not served): a server broadcast (none arrive without the server).
package com.netease.nimlib.sdk.msg.model;

public interface BroadcastMessage {
    String getContent();
}
