// Stand-in for the Herewhite whiteboard SDK (not served): rooms join and keep their settings; nothing is drawn.
package com.herewhite.sdk;

import com.herewhite.sdk.domain.DeviceType;

public class WhiteSdkConfiguration {
    private final DeviceType deviceType;
    private final double zoomMinScale;
    private final double zoomMaxScale;

    public WhiteSdkConfiguration(DeviceType deviceType, double zoomMinScale, double zoomMaxScale) {
        this.deviceType = deviceType;
        this.zoomMinScale = zoomMinScale;
        this.zoomMaxScale = zoomMaxScale;
    }
}
