// Stand-in for the Agora RTC SDK (not served): engines of this JVM in one channel see each other; no media.
package io.agora.rtc.video;

public class VideoEncoderConfiguration {
    public static final int STANDARD_BITRATE = 0;

    public static final VideoDimensions VD_160x120 = new VideoDimensions(160, 120);
    public static final VideoDimensions VD_320x180 = new VideoDimensions(320, 180);
    public static final VideoDimensions VD_320x240 = new VideoDimensions(320, 240);
    public static final VideoDimensions VD_640x360 = new VideoDimensions(640, 360);
    public static final VideoDimensions VD_640x480 = new VideoDimensions(640, 480);
    public static final VideoDimensions VD_1280x720 = new VideoDimensions(1280, 720);

    public static class VideoDimensions {
        public int width;
        public int height;

        public VideoDimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Only 30 fps is defined, unlike the SDK's enum, which also has other rates such as
     * FRAME_RATE_FPS_15.
     */
    public enum FRAME_RATE {
        FRAME_RATE_FPS_30
    }

    public enum ORIENTATION_MODE {
        ORIENTATION_MODE_ADAPTIVE
    }

    private final VideoDimensions dimensions;
    private final FRAME_RATE frameRate;
    private final int bitrate;
    private final ORIENTATION_MODE orientationMode;

    public VideoEncoderConfiguration(VideoDimensions dimensions, FRAME_RATE frameRate, int bitrate,
                                     ORIENTATION_MODE orientationMode) {
        this.dimensions = dimensions;
        this.frameRate = frameRate;
        this.bitrate = bitrate;
        this.orientationMode = orientationMode;
    }
}
