// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * An engine joins one channel at a time; engines (and RtcChannels) in the same channel get
 * onUserJoined / onUserOffline for each other. Events run on the engine's own callback thread.
 * Settings are kept as set; no audio or video flows.
 */
public class RtcEngine {
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final AtomicInteger count = new AtomicInteger();
    /** Engines not destroyed yet, oldest first. */
    private static final List<RtcEngine> engines = new ArrayList<>();

    private final IRtcEngineEventHandler handler;
    private final ExecutorService callbackThread;
    private RtcHub.Member joined;
    private final List<RtcChannel> rtcChannels = new ArrayList<>();

    private int channelProfile;
    private int clientRole;
    private int audioProfile;
    private int audioScenario;
    private boolean speakerphone;
    private boolean videoEnabled;
    private boolean dualStreamMode;
    private String logFile;
    private VideoEncoderConfiguration videoEncoderConfiguration;
    private boolean beautyEnabled;
    private BeautyOptions beautyOptions;
    private VideoCanvas localCanvas;
    private boolean previewing;
    private boolean remoteAudioMuted;
    private boolean remoteVideoMuted;
    private final List<VideoCanvas> remoteCanvases = new ArrayList<>();
    private final Map<Integer, Integer> remotePriorities = new HashMap<>();
    private final Map<Integer, Integer> remoteStreamTypes = new HashMap<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
        final String name = "rtc-callbacks-" + count.incrementAndGet();
        callbackThread = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, name);
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Context and appId are ignored and this never fails, and each call makes a further engine,
     * unlike the Agora SDK, where create can throw on a bad appId and only one engine exists at a
     * time.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        RtcEngine engine = new RtcEngine(handler);
        engines.add(engine);
        return engine;
    }

    /** Ends the most recently created engine still alive: it leaves its channels, without events. */
    public static synchronized void destroy() {
        if (engines.isEmpty()) {
            return;
        }
        RtcEngine engine = engines.remove(engines.size() - 1);
        synchronized (engine) {
            if (engine.joined != null) {
                RtcHub.leave(engine.joined);
                engine.joined = null;
            }
            for (RtcChannel channel : engine.rtcChannels) {
                channel.leaveChannel();
            }
            engine.callbackThread.shutdown();
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getSdkVersion() {
        // A fixed string, not the SDK's version number.
        return "stand-in";
    }

    /** uid 0 gets a uid picked here. Returns 0, or a negative error code. */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (joined != null) {
            return RtcHub.ERR_JOIN_CHANNEL_REJECTED;
        }
        final int myUid = RtcHub.pickUid(uid);
        // Every member is reported whatever its client role, unlike the SDK, which in live
        // broadcasting reports only hosts to others.
        joined = new RtcHub.Member(channelName, myUid) {
            @Override
            void userJoined(int uid) {
                post(h -> h.onUserJoined(uid, elapsed()));
            }

            @Override
            void userOffline(int uid, int reason) {
                post(h -> h.onUserOffline(uid, reason));
            }
        };
        // elapsed is always 0 here, unlike the SDK, where it is the milliseconds from joinChannel
        // to this event.
        post(h -> h.onJoinChannelSuccess(channelName, myUid, 0));
        RtcHub.join(joined);
        return 0;
    }

    public synchronized int leaveChannel() {
        if (joined == null) {
            return 0;
        }
        // Only users is filled in and the other stats stay 0, unlike the SDK, which reports the
        // session's totals.
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.users = RtcHub.leave(joined);
        joined = null;
        post(h -> h.onLeaveChannel(stats));
        return 0;
    }

    public RtcChannel createRtcChannel(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return null;
        }
        RtcChannel channel = new RtcChannel(this, channelId);
        synchronized (this) {
            rtcChannels.add(channel);
        }
        return channel;
    }

    public synchronized int setChannelProfile(int profile) {
        channelProfile = profile;
        return 0;
    }

    public synchronized int setClientRole(int role) {
        clientRole = role;
        return 0;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return 0;
    }

    public synchronized int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        speakerphone = defaultToSpeaker;
        return 0;
    }

    public synchronized int enableVideo() {
        videoEnabled = true;
        return 0;
    }

    public synchronized int setLogFile(String filePath) {
        logFile = filePath;
        return 0;
    }

    public synchronized int enableDualStreamMode(boolean enabled) {
        dualStreamMode = enabled;
        return 0;
    }

    public synchronized int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        videoEncoderConfiguration = config;
        return 0;
    }

    public synchronized int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        beautyEnabled = enabled;
        beautyOptions = options;
        return 0;
    }

    public synchronized int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public synchronized int setupRemoteVideo(VideoCanvas canvas) {
        // Each canvas is appended, even for a uid set before, unlike the SDK, where a new canvas
        // for a uid takes the old one's place.
        remoteCanvases.add(canvas);
        return 0;
    }

    public synchronized int startPreview() {
        previewing = true;
        return 0;
    }

    public synchronized int stopPreview() {
        previewing = false;
        return 0;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        remoteAudioMuted = muted;
        return 0;
    }

    public synchronized int muteAllRemoteVideoStreams(boolean muted) {
        remoteVideoMuted = muted;
        return 0;
    }

    public synchronized int setRemoteUserPriority(int uid, int userPriority) {
        remotePriorities.put(uid, userPriority);
        return 0;
    }

    public synchronized int setRemoteVideoStreamType(int uid, int streamType) {
        remoteStreamTypes.put(uid, streamType);
        return 0;
    }

    /** Runs a callback on this engine's callback thread; dropped once the engine is destroyed. */
    void run(Runnable callback) {
        if (!callbackThread.isShutdown()) {
            callbackThread.execute(callback);
        }
    }

    private void post(final Consumer<IRtcEngineEventHandler> event) {
        if (handler != null) {
            run(() -> event.accept(handler));
        }
    }
}
