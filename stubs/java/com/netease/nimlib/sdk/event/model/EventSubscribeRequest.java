// Stand-in for the NetEase NIM SDK (not served): what to subscribe to and from whom.
package com.netease.nimlib.sdk.event.model;

import java.util.ArrayList;
import java.util.List;

public class EventSubscribeRequest {
    private int eventType;
    private long expiry;
    private List<String> publishers = new ArrayList<>();

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public void setPublishers(List<String> publishers) {
        this.publishers = publishers;
    }
}
