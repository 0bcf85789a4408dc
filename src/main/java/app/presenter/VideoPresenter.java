/*
 * Fetches the free course list and one video's play data through CourseApi and delivers each to a
 * VideoPlayView through message codes. The network callbacks only post messages. handleMessage
 * lets the base class see each message first, then casts the payload to the expected type and
 * calls the matching view method.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoFreeListInfo;
import com.renvenia.model.entity.VideoPlayInfo;

import app.api.CourseApi;
import app.base.Presenter;
import app.contract.VideoPlayView;
import app.net.ResultCallback2;

/**
 * Loads the free course list (28929) and a video's play info (28930). Errors post -101 and are
 * left to super.handleMessage.
 */
public class VideoPresenter extends Presenter<VideoPlayView> {
    public VideoPresenter(VideoPlayView view) {
        setView(view);
    }

    /**
     * Shows the default loading state; this class hides it only in the 28929 success case of
     * handleMessage.
     */
    public void loadFreeVideoList() {
        view.showDefaultLoading();
        CourseApi.getFreecourseMain(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(28929, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取失败");
            }
        });
    }

    /**
     * No loading state is shown here, and the 28930 case does not hide one; videoId goes to the
     * API unchanged.
     */
    public void loadVideoPlay(String videoId) {
        CourseApi.getVideoPathNew(videoId, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(28930, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取失败");
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 28929:
                view.hideLoading();
                view.showFreeVideoList((VideoFreeListInfo) msg.obj);
                break;
            case 28930:
                view.showVideoPlay((VideoPlayInfo) msg.obj);
                break;
        }
    }
}
