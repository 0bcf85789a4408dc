// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

public class SendMessageOptions {
    /** Keep the message for a peer who is offline and deliver it when the peer logs in. */
    public boolean enableOfflineMessaging;
}
