// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import android.os.Handler;

import com.herewhite.sdk.domain.RoomPhase;

/** A joined room: keeps what is set on it; disconnect() ends it. */
public class Room {
    private final String uuid;
    private final AbstractRoomCallbacks callbacks;
    private final Handler mainHandler;
    private RoomPhase phase;
    private boolean cameraTransformDisabled;
    private boolean deviceInputsDisabled;

    Room(String uuid, AbstractRoomCallbacks callbacks, Handler mainHandler) {
        this.uuid = uuid;
        this.callbacks = callbacks;
        this.mainHandler = mainHandler;
    }

    public void disableCameraTransform(boolean disable) {
        cameraTransformDisabled = disable;
    }

    public void disableDeviceInputs(boolean disable) {
        deviceInputsDisabled = disable;
    }

    /** Ends the room later on the main thread (phases disconnecting, disconnected); once only. */
    public void disconnect() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (phase == RoomPhase.connected) {
                    setPhase(RoomPhase.disconnecting);
                    setPhase(RoomPhase.disconnected);
                }
            }
        });
    }

    void setPhase(RoomPhase phase) {
        this.phase = phase;
        if (callbacks != null) {
            callbacks.onPhaseChanged(phase);
        }
    }
}
