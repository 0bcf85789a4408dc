// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

public class RoomParams {
    final String uuid;
    final String roomToken;

    public RoomParams(String uuid, String roomToken) {
        this.uuid = uuid;
        this.roomToken = roomToken;
    }
}
