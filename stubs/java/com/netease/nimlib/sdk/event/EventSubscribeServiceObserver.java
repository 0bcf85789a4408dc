// Stand-in for the NetEase NIM SDK (not served): with no server no event ever arrives, so the
// observers are never called.
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.model.Event;

import java.util.List;

public class EventSubscribeServiceObserver {

    public void observeEventChanged(Observer<List<Event>> observer, boolean register) {
    }
}
