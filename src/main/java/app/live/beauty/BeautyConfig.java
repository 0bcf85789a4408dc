/*
 * Builds one shared BeautyOptions value when the class first loads; any error from the RtcEngine
 * version probe is ignored, so the options are still created.
 */
package app.live.beauty;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;

public class BeautyConfig {
    public static final BeautyOptions BEAUTY_OPTIONS;

    static {
        try {
            RtcEngine.getSdkVersion();
        } catch (Throwable e) {
            // 加载失败时忽略
        }
        BEAUTY_OPTIONS = new BeautyOptions(
                1,
                0.7f,
                0.5f,
                0.1f
        );
    }
}
