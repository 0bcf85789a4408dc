/*
 * Creates the whiteboard SDK bound to a given view and context; destroy disconnects the room field
 * and clears it.
 */
package app.live.engine;

import android.content.Context;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.WhiteSdk;
import com.herewhite.sdk.WhiteSdkConfiguration;
import com.herewhite.sdk.WhiteboardView;
import com.herewhite.sdk.domain.DeviceType;

//白板相关API的管理类
public class WhiteboardManager {

    public Room room;

    public WhiteboardManager(Context context, WhiteboardView whiteboardView) {
        // 创建 WhiteSdk 对象, whiteboardView 用于渲染白板视图
        new WhiteSdk(whiteboardView, context, new WhiteSdkConfiguration(DeviceType.touch, 10.0, 1.0));
    }

    public void destroy() {
        // A second call finds room null and does nothing.
        if (room != null) {
            room.disconnect();
            room = null;
        }
    }

}
