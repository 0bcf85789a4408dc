/*
 * Collects the text of each peer message that a test teacher's RTM client receives, together with
 * the sender's id. The other callbacks do nothing, so image and file messages and state changes
 * are not recorded.
 */
package com.renvenia.student;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

/** A teacher's client for the tests: keeps the peer messages it receives, and who sent them. */
public class RtmInbox implements RtmClientListener {
    /**
     * Written from the RTM callback while tests poll it, so the lists can be read during adds.
     * Both lists are appended together in each callback, so equal indexes pair a sender with its
     * text.
     */
    public final List<String> texts = new CopyOnWriteArrayList<>();
    public final List<String> from = new CopyOnWriteArrayList<>();

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        from.add(peerId);
        texts.add(message.getText());
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onTokenExpired() {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
    }
}
