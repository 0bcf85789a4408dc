/*
 * Serializable session tokens: a channel name, rtc and rtm expiry and token pairs, and a white
 * entry with room token, uuid and expiry; the nested classes are Serializable so the whole graph
 * can be written.
 */
package com.renvenia.model.entity;

import java.io.Serializable;

public class ApointmentTokenInfo implements Serializable {
    public class Rtc implements Serializable {
        public String expired;
        public String token;
    }

    public class Rtm implements Serializable {
        public String expired;
        public String token;
    }

    public class White implements Serializable {
        public String expired;
        public String roomToken;
        public String uuid;
    }

    public String channelName;
    public White white;
    public Rtm rtm;
    public Rtc rtc;
}
