/*
 * View callback for live-room data: it delivers the room token info, the comment list, or a
 * failure message.
 */
package app.live.callback;

import com.renvenia.unit.openlive.bean.LiveCommentInfo;
import com.renvenia.unit.openlive.bean.LiveInfoBean;

import app.base.ViewCallback;

public interface LiveCallback extends ViewCallback {
    void onLiveInfo(LiveInfoBean liveInfoBean);

    void onCommentInfo(LiveCommentInfo liveInfoBean);

    void onFailure(String msg);
}
