// Stand-in for the NetEase NIM SDK (not served): with no server no message or broadcast ever
// arrives, so these observers are never called.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class MsgServiceObserve {

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
    }

    public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
    }
}
