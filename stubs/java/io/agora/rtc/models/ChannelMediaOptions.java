// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc.models;

/** Options for RtcChannel.joinChannel; the stand-in has none to set. */
public class ChannelMediaOptions {
}
