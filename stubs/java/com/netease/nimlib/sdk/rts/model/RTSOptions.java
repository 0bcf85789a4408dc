// Stand-in for the NetEase NIM SDK (not served): options for accepting a real-time session.
package com.netease.nimlib.sdk.rts.model;

public class RTSOptions {
    private boolean recordAudioTun;
    private boolean recordDataTun;

    public RTSOptions setRecordAudioTun(boolean record) {
        recordAudioTun = record;
        return this;
    }

    public RTSOptions setRecordDataTun(boolean record) {
        recordDataTun = record;
        return this;
    }
}
