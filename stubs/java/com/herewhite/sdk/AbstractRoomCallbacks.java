// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.RoomState;

/** Room events, no-ops here; they run on the main thread. */
public abstract class AbstractRoomCallbacks {

    public void onPhaseChanged(RoomPhase phase) {
    }

    public void onRoomStateChanged(RoomState modifyState) {
    }
}
