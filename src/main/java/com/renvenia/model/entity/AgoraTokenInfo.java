/*
 * Groups the strings for one session: expiry and token pairs for live, signaling, rtm and rtc, a
 * room token with uuid and expiry under white, status strings under info, and the channel name.
 */
package com.renvenia.model.entity;

public class AgoraTokenInfo {
    /**
     * Every nested class here is non-static, so creating one in code needs an enclosing instance,
     * as in info.new Live().
     */
    public class Live {
        public String expired;
        public String token;
    }

    public class Signaling {
        public String expired;
        public String token;
    }

    public class Rtm {
        public String expired;
        public String token;
    }

    public class Rtc {
        public String expired;
        public String token;
    }

    public class White {
        public String expired;
        public String roomToken;
        public String uuid;
    }

    public class Info {
        public String tid;
        public String status;
        public String myspeak;
        public String allspeak;
        public String video;
    }

    public Live live;
    public Signaling signaling;
    public Rtm rtm;
    public Rtc rtc;
    public White white;
    public Info info;
    public String channelName;
}
