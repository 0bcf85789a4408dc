/*
 * Runs a looper thread that owns an RtcEngine and an optional second RtcChannel for a live
 * broadcast room. Public operations first check whether they are on this thread. If not, they pack
 * their arguments into a Message and post it to WorkerHandler, which calls the same method again
 * on the worker thread, where it takes the direct path. Each direct path calls initEngine first,
 * so the engine is created once, lazily. Callers on other threads must wait for ready, because
 * handler is assigned inside run.
 */
package app.live.engine;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import app.util.LogUtils;
import app.edu.unit.R;
import app.live.beauty.BeautyConfig;

import com.renvenia.unit.openlive.activity.LiveRoomActivity;

import io.agora.rtc.RtcChannel;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.models.ChannelMediaOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.Objects;

public class RtcWorkerThread extends Thread {
    public static final String TAG = RtcWorkerThread.class.getSimpleName();

    public final RtcEngineConfig config;
    public final Context context;
    public RtcEngine rtcEngine;
    public RtcChannel rtcChannel;
    public WorkerHandler handler;
    /**
     * Set only after run has created handler and the engine, and cleared in quit; volatile so that
     * polling threads see the change.
     */
    public volatile boolean ready;

    public RtcWorkerThread(Context ctx) {
        context = ctx;
        config = new RtcEngineConfig(context);
    }

    public static String getTag() {
        return TAG;
    }

    public RtcEngineConfig getConfig() {
        return config;
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }
    /**
     * Stops receiving every remote audio and video stream, and unmuteAllRemote reverses both.
     * These run on the caller's thread and need the engine to exist already.
     */
    public void muteAllRemote() {
        rtcEngine.muteAllRemoteAudioStreams(true);
        rtcEngine.muteAllRemoteVideoStreams(true);

    }

    public void unmuteAllRemote() {
        rtcEngine.muteAllRemoteAudioStreams(false);
        rtcEngine.muteAllRemoteVideoStreams(false);
    }

    /**
     * Polls every 20 ms until run sets ready; an interrupt is printed and polling goes on, so this
     * returns only once the worker is up.
     */
    public final void waitUntilReady() {
        while (!this.ready) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtils.debug(TAG, "wait for " + RtcWorkerThread.class.getSimpleName());
        }
    }

    @Override
    public void run() {
        // The looper must exist before WorkerHandler is built, so the handler binds to this
        // thread's queue and its messages are handled here.
        Looper.prepare();

        handler = new WorkerHandler(this);
        initEngine();
        // ready is raised only after handler and the engine exist, so a caller released by
        // waitUntilReady never posts to a null handler.
        ready = true;
        Looper.loop();
    }

    public final void joinChannel(final String channelName, int uid,
                                   final String token) {
        if (Thread.currentThread() != this) {
            Message envelop = new Message();
            envelop.what = 8208;
            envelop.obj = new String[]{channelName, token};
            envelop.arg1 = uid;

            handler.sendMessage(envelop);
            return;
        }

        initEngine();
        rtcEngine.joinChannel(token, channelName, "OpenLive", uid);

        // The mask prints uid as an unsigned 32-bit value, so a uid of -1 logs as 4294967295.
        LogUtils.debug(TAG, "joinChannel " + channelName + " " + (uid & 0xFFFFFFFFL));
    }


    /**
     * Runs on the calling thread, unlike joinChannel. It creates a second channel named
     * channelName with the audience role and default media options, and sends that channel's
     * events to channelEventHandler; leaveChannel destroys it.
     */
    public final void joinScreenChannel(String channelName,int sid,
                                         String token,LiveRoomActivity.ChannelEventHandler channelEventHandler) {
        initEngine();
        rtcChannel = rtcEngine.createRtcChannel(channelName);
        rtcChannel.setRtcChannelEventHandler(channelEventHandler);
        rtcChannel.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
        ChannelMediaOptions options = new ChannelMediaOptions();
        rtcChannel.joinChannel(token, "OpenLiveScreen", sid, options);
        LogUtils.debug(TAG, "joinChannel " + channelName + " " + (sid & 0xFFFFFFFFL));

    }

    public final void leaveChannel(String channel) {
        if (Thread.currentThread() != this) {
            LogUtils.warn(TAG, "leaveChannel() - worker thread asynchronously " + channel);
            Message envelop = new Message();
            envelop.what = 8209;
            envelop.obj = channel;

            handler.sendMessage(envelop);
            return;
        }

        // Leaves the main channel, then leaves and destroys the screen channel; clearing
        // rtcChannel lets a later joinScreenChannel create a new one.
        if (rtcEngine!=null){
            rtcEngine.leaveChannel();
        }
        if (rtcChannel!=null){
            rtcChannel.leaveChannel();
            rtcChannel.destroy();
            rtcChannel = null;
        }

        disableBeauty();

        LogUtils.debug(TAG, "leaveChannel " + channel);
    }

    public final void configEngine(VideoEncoderConfiguration.VideoDimensions dimensions) {
        if (Thread.currentThread() != this) {
            LogUtils.warn(TAG, "configEngine() - worker thread asynchronously " +
                    "    h = " + dimensions.height + " w = " + dimensions.width);
            Message envelop = new Message();
            envelop.what = 8210;
            Object[] data = new Object[1];
            data[0] = dimensions;

            envelop.obj = data;
            handler.sendMessage(envelop);
            return;
        }

        initEngine();

        // Encodes at the given size, 30 fps, the standard bitrate for that size and adaptive
        // orientation, then puts the role back to audience.
        rtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                dimensions,
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30,
                VideoEncoderConfiguration.STANDARD_BITRATE,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
        ));
        rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
    }

    public final void preview(boolean start, SurfaceView view, int uid) {
        if (Thread.currentThread() != this) {
            LogUtils.warn(TAG, "preview() - worker thread asynchronously " + start + " " + view + " " + (uid & 0xFFFFFFFFL));
            Message envelop = new Message();
            envelop.what = 8212;
            Object[] data = new Object[3];
            data[0] = start;
            data[1] = view;
            data[2] = uid;

            envelop.obj = data;
            handler.sendMessage(envelop);
            return;
        }

        initEngine();

        // Starting binds view to uid with hidden render mode (fill and crop) and then previews;
        // stopping only stops the preview and leaves the canvas set.
        if (start) {
            rtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            rtcEngine.startPreview();
        } else {
            rtcEngine.stopPreview();
        }
    }

    /**
     * Returns at once when rtcEngine already exists, so every entry point can call it. Throws
     * RuntimeException when the app id resource is empty or engine creation fails, with the
     * cause's stack trace in the message.
     */
    public final void initEngine() {
        if (this.rtcEngine != null) {
            return;
        }

        String appId = context.getString(R.string.agora_app_id);
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("NEED TO use your App ID, get your own ID at https://dashboard.agora.io/");
        }

        try {
            this.rtcEngine = RtcEngine.create(context, appId, this.config.eventHandler);
        } catch (Exception e) {
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        // Live broadcasting profile with video on; whatever else runs, the engine ends set up with
        // the audience role.
        rtcEngine.setChannelProfile(io.agora.rtc.Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

        this.rtcEngine.enableVideo();

        // export log into external storage
        rtcEngine.setLogFile(Environment.getExternalStorageDirectory()
                + File.separator + context.getPackageName() + "/log/agora-rtc.log");

        // enable dual stream mode
        rtcEngine.enableDualStreamMode(true);
        rtcEngine.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE);
    }

    public final void disableBeauty() {
        rtcEngine.setBeautyEffectOptions(false, BeautyConfig.BEAUTY_OPTIONS);
    }

    /**
     * From another thread this posts 4112 and returns. On the worker it clears ready, stops the
     * looper so queued messages are not processed, and detaches the handler.
     */
    public final void quit() {
        if (Thread.currentThread() != this) {
            handler.sendEmptyMessage(4112);
            return;
        }

        ready = false;

        Objects.requireNonNull(Looper.myLooper()).quit();
        handler.releaseOwner();
    }

    /**
     * Runs on the worker looper, so each method it calls sees the owner as the current thread and
     * takes the direct path instead of posting again. After releaseOwner, incoming messages are
     * logged and dropped. Payloads must match the senders: 8208 is String[]{channel, token} with
     * uid in arg1, 8209 is a String, 8210 is Object[]{dimensions}, 8212 is Object[]{Boolean,
     * SurfaceView, Integer}.
     */
    public static final class WorkerHandler extends Handler {
        public RtcWorkerThread owner;

        public WorkerHandler(RtcWorkerThread t) {
            this.owner = t;
        }

        public void releaseOwner() {
            this.owner = null;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner == null) {
                LogUtils.warn(RtcWorkerThread.getTag(), "handler is already released! " + msg.what);
                return;
            }

            switch (msg.what) {
                // join channel
                case 8208:
                    String[] data = (String[]) msg.obj;
                    owner.joinChannel(data[0], msg.arg1, data[1]);
                    break;

                // leave channel
                case 8209:
                    owner.leaveChannel((String) msg.obj);
                    break;

                // configure video encoder
                case 8210:
                    Object[] configData = (Object[]) msg.obj;
                    owner.configEngine((VideoEncoderConfiguration.VideoDimensions) configData[0]);
                    break;

                // start or stop local preview
                case 8212:
                    Object[] previewData = (Object[]) msg.obj;
                    owner.preview((Boolean) previewData[0], (SurfaceView) previewData[1], (Integer) previewData[2]);
                    break;

                // quit the worker looper
                case 4112:
                    owner.quit();
                    break;


            }
        }
    }
}
