// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk.domain;

/** Named in AbstractRoomCallbacks.onRoomStateChanged only: the stand-in's rooms have no state changes to report. */
public class RoomState {
    private RoomState() {
    }
}
