// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

/** Named in listener signatures only: the stand-in keeps no channel attributes. */
public class RtmChannelAttribute {
    private RtmChannelAttribute() {
    }
}
