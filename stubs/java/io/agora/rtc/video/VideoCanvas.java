// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc.video;

import android.view.View;

/** Where a user's video would be drawn; kept by the engine as given. */
public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    private final View view;
    private final int renderMode;
    private final String channelId;
    private final int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this(view, renderMode, null, uid);
    }

    public VideoCanvas(View view, int renderMode, String channelId, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.channelId = channelId;
        this.uid = uid;
    }
}
