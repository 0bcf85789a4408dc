/*
 * Six encoder resolution presets in ascending pixel count, from 160x120 up to 1280x720.
 */
package app.live.engine;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class VideoResolutions {
    public static VideoEncoderConfiguration.VideoDimensions [] resolutions = {
            VideoEncoderConfiguration.VD_160x120,
            VideoEncoderConfiguration.VD_320x180,
            VideoEncoderConfiguration.VD_320x240,
            VideoEncoderConfiguration.VD_640x360,
            VideoEncoderConfiguration.VD_640x480,
            VideoEncoderConfiguration.VD_1280x720};
}
