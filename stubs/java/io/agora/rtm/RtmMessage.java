// Stand-in for the Agora RTM SDK (not served): in-process messaging between the RtmClients of this JVM.
package io.agora.rtm;

/** A text message; made by RtmClient.createMessage(), copied when delivered. */
public class RtmMessage {
    private String text = "";

    RtmMessage() {
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
