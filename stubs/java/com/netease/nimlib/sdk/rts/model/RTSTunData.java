// Stand-in for the NetEase NIM SDK (not served): a packet received on a data tunnel.
package com.netease.nimlib.sdk.rts.model;

public class RTSTunData {
    private final String account;
    private final byte[] data;
    private final int length;

    public RTSTunData(String account, byte[] data, int length) {
        this.account = account;
        this.data = data;
        this.length = length;
    }

    public String getAccount() {
        return account;
    }

    public byte[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
