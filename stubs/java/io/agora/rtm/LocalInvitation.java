// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

/** A call invitation on the caller's side, made by RtmCallManager.createLocalInvitation(calleeId). */
public class LocalInvitation {
    final String calleeId;
    String content = "";

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
