// Stand-in for the NetEase NIM SDK (not served): a camera capturer that captures nothing.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
}
