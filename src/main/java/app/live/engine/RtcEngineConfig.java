/*
 * Registered listeners sit in one list, and each override in eventHandler loops over that list and
 * passes the engine's arguments on unchanged, except that the video state callback drops elapsed.
 * Because the list is copy-on-write, register and unregister can run on another thread while the
 * engine's callback thread is iterating. Each loop sees the list as it was when the loop started.
 */
package app.live.engine;

import android.content.Context;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The RTC worker's engine event handler. It passes each engine event, on the engine's callback
 * thread, to every registered listener (the live room).
 */
public class RtcEngineConfig {
    /**
     * Iteration works on a snapshot, so a listener added or removed while an event is being
     * delivered only affects later events.
     */
    public final List<RtcEventListener> listeners = new CopyOnWriteArrayList<>();

    public final IRtcEngineEventHandler eventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onError(int err) {
            for (RtcEventListener listener : listeners) {
                listener.onError(err);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            for (RtcEventListener listener : listeners) {
                listener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onLocalVideoStats(LocalVideoStats stats) {
            for (RtcEventListener listener : listeners) {
                listener.onLocalVideoStats(stats);
            }
        }

        @Override
        public void onRemoteVideoStats(RemoteVideoStats stats) {
            for (RtcEventListener listener : listeners) {
                listener.onRemoteVideoStats(stats);
            }
        }

        @Override
        public void onRemoteAudioStats(RemoteAudioStats stats) {
            for (RtcEventListener listener : listeners) {
                listener.onRemoteAudioStats(stats);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            for (RtcEventListener listener : listeners) {
                listener.onRtcStats(stats);
            }
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult result) {
            for (RtcEventListener listener : listeners) {
                listener.onLastmileProbeResult(result);
            }
        }

        // Listeners get only uid, state and reason; the engine's elapsed value is not passed on.
        @Override
        public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
            for (RtcEventListener listener : listeners) {
                listener.onRemoteVideoStateChanged(uid, state, reason);
            }
        }

        @Override
        public void onVideoSizeChanged(int uid, int width, int height, int rotation) {
            for (RtcEventListener listener : listeners) {
                listener.onVideoSizeChanged(uid, width, height, rotation);
            }
        }
    };

    public RtcEngineConfig(Context context) {
    }

    public void registerListener(RtcEventListener listener) {
        // A listener that is already in the list, as judged by equals, is not added again, so it
        // gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(RtcEventListener listener) {
        // Removing a listener that was never registered leaves the list unchanged.
        listeners.remove(listener);
    }
}
