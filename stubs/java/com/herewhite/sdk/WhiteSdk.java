// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.herewhite.sdk.domain.Promise;
import com.herewhite.sdk.domain.RoomPhase;
import com.herewhite.sdk.domain.SDKError;

public class WhiteSdk {
    private final WhiteboardView view;
    private final WhiteSdkConfiguration configuration;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WhiteSdk(WhiteboardView view, Context context, WhiteSdkConfiguration configuration) {
        this.view = view;
        this.configuration = configuration;
    }

    /**
     * Later, on the main thread: a room with a uuid and a token is joined (phases connecting,
     * connected, then promise.then); one without gets promise.catchEx.
     */
    public void joinRoom(final RoomParams params, final AbstractRoomCallbacks callbacks, final Promise<Room> promise) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (params == null || TextUtils.isEmpty(params.uuid) || TextUtils.isEmpty(params.roomToken)) {
                    if (promise != null) {
                        promise.catchEx(new SDKError("room uuid and room token are needed"));
                    }
                    return;
                }
                Room room = new Room(params.uuid, callbacks, mainHandler);
                room.setPhase(RoomPhase.connecting);
                room.setPhase(RoomPhase.connected);
                if (promise != null) {
                    promise.then(room);
                }
            }
        });
    }
}
