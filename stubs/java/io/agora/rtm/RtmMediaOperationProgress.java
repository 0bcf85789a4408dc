// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

/** Named in listener signatures only: the stand-in uploads and downloads no media. */
public class RtmMediaOperationProgress {
    private RtmMediaOperationProgress() {
    }
}
