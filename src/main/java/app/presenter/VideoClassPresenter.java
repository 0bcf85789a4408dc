/*
 * Loads one page of video classes for a given type through CourseApi2.getVideoClassList and
 * reports both outcomes to the view. Success posts 25137 with the result, shown by
 * showVideoClassList. Error and failure both post 25153 with text, shown by showVideoClassError.
 * Replies that arrive with no view attached are dropped.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.VideoClassListInfo;

import app.api.CourseApi2;
import app.base.Presenter;
import app.contract.VideoClassListView;
import app.net.ResultCallback2;

public class VideoClassPresenter extends Presenter<VideoClassListView> {

    public VideoClassPresenter(VideoClassListView contractView) {
        setView(contractView);
    }

    private void dispatchInfoLoaded(VideoClassPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchInfoError(VideoClassPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    private void dispatchInfoFailure(VideoClassPresenter presenter, Object data, int what) {
        presenter.sendHandlerMessage(what, data);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Replies that arrive after the view is detached are dropped, so the view methods below
        // are never called on null.
        if (null == view){
            return;
        }

        switch (msg.what) {
            case 25137:
                // Success data must be a VideoClassListInfo, or this cast throws
                // ClassCastException.
                view.showVideoClassList((VideoClassListInfo)msg.obj);
                break;

            case 25153:
                // Both the error path and the failure path post a String, so this cast holds
                // either way.
                view.showVideoClassError((String)msg.obj);
                break;
        }
    }

    /**
     * 获取特定的标签的视频课列表
     */
    public void loadVideoClasses(final int type, final int page) {
        CourseApi2.getVideoClassList(type, page, new ResultCallback2() {
            @Override
            public void onError(String result) {
                // The server's error text and, below, the fixed failure literal share code 25153.
                // The view gets a message in both cases but cannot tell which path produced it.
                dispatchInfoError(VideoClassPresenter.this, result, 25153);
            }

            @Override
            public void onSuccess(Object result) {
                dispatchInfoLoaded(VideoClassPresenter.this, result, 25137);
            }

            @Override
            public void onFailure() {
                dispatchInfoFailure(VideoClassPresenter.this, "\u83b7\u53d6\u5931\u8d25", 25153);
            }
        });
    }
}
