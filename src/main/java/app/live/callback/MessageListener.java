/*
 * Receives messaging-channel outcomes: join success or failure, errors, and peer messages.
 */
package app.live.callback;

public interface MessageListener {
    void onError(String error);

    void onJoined(String channel);

    void onJoinFailed(String channel, String s);

    void onPeerMessage(String text, String peerId);
}
