/*
 * Wraps one RtcEngine for voice calls. init must run before getRtcEngine returns anything but
 * null. It creates the engine with the app id from resources and an event handler that only logs
 * joins and errors.
 */
package com.renvenia.unit.netease.call;

import android.content.Context;

import com.renvenia.unit.R;

import app.util.LogUtils;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The call test screen's voice engine: init creates it (communication profile, speaker on), and
 * its events are only logged.
 */
public class RtcHelper {
    private final Context context;
    private RtcEngine rtcEngine;

    public RtcHelper(Context context) {
        this.context = context;
    }

    public void init() {
        // The application context is passed rather than the given one, so the engine does not keep
        // a screen's context.
        rtcEngine = RtcEngine.create(context.getApplicationContext(), context.getString(R.string.agora_app_id),
                new IRtcEngineEventHandler() {
                    @Override
                    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                        LogUtils.error("rtc joined " + channel + " as " + uid);
                    }

                    @Override
                    public void onError(int err) {
                        LogUtils.error("rtc error " + err);
                    }
                });
        // Both settings are applied right after creation, before any channel can be joined through
        // getRtcEngine.
        rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_COMMUNICATION);
        rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }
}
