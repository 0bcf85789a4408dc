/*
 * Main-thread task used when the presence query fails; it sends the stored text with offline
 * messaging enabled, using the same presenter, peer and list position.
 */
package app.presenter;

public class ResendOffline implements Runnable {
    public final OnlineStatusCallback onlineStatusCallback;

    public ResendOffline(OnlineStatusCallback callback) {
        this.onlineStatusCallback = callback;
    }

    @Override
    public void run() {
        ChatPresenter.sendTextFrom(onlineStatusCallback.presenter,onlineStatusCallback.peerId, onlineStatusCallback.text, true,onlineStatusCallback.position,onlineStatusCallback.isLive);
    }
}
