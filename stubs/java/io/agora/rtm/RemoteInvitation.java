// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

/** A call invitation as the callee receives it. */
public class RemoteInvitation {
    final String callerId;
    final String content;

    RemoteInvitation(String callerId, String content) {
        this.callerId = callerId;
        this.content = content;
    }
}
