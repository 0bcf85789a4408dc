// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

public class RtmChannelMember {
    private final String userId;

    RtmChannelMember(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
