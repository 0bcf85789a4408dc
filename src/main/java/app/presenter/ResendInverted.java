/*
 * Main-thread task that sends the stored text with the offline flag set to the inverse of the
 * peer's presence, so an online peer gets a plain message and an offline peer an offline-stored
 * one.
 */
package app.presenter;

public class ResendInverted implements Runnable {
    public final OnlineStatusCallback callback;
    public final boolean isPeerOnline;

    public ResendInverted(OnlineStatusCallback callback, boolean isPeerOnline) {
        this.callback = callback;
        this.isPeerOnline = isPeerOnline;
    }

    @Override
    public void run() {
        ChatPresenter.sendTextFrom(callback.presenter,callback.peerId, callback.text, !isPeerOnline,callback.position,callback.isLive);
    }
}
