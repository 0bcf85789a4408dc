// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc;

public class Constants {
    public static final int AUDIO_PROFILE_DEFAULT = 0;
    public static final int AUDIO_SCENARIO_DEFAULT = 0;

    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int RENDER_MODE_HIDDEN = 1;
    public static final int RENDER_MODE_FIT = 2;

    /** onUserOffline reason: the user turned audience. */
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;

    public static final int USER_PRIORITY_HIGH = 50;
    // Spelt as the callers spell it.
    public static final int USER_PRIORITY_NORANL = 100;

    public static final int VIDEO_STREAM_HIGH = 0;
}
