// Stand-in for the NetEase NIM SDK (not served): carries no data, as no media flows.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCommonEvent {
}
