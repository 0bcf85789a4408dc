/*
 * Fetches a course's video list through ConsumeApi and hands it to the list view. A result arrives
 * as 24833 and is cast to ArrayList, while any error or failure arrives as -101 and is turned into
 * a null list.
 */
package app.presenter;

import android.os.Message;

import app.api.ConsumeApi;
import app.base.Presenter;
import app.contract.VideoListView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class CourseListPresenter3 extends Presenter<VideoListView> {

    public CourseListPresenter3(VideoListView courseListView) {
        setView(courseListView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) {
            return;
        }
        // Loading is hidden for every message before the switch, so both outcomes end the loading
        // state.
        view.hideLoading();
        switch (message.what) {
            case 24833:
                //数据加载成功
                ArrayList arrayList = (ArrayList) message.obj;
                view.showVideoList(arrayList);
                break;
            case -101:
                // A failed load ends as an empty result, so the screen stops waiting for a page.
                view.showVideoList(null);
                break;
        }
    }

    /**
     * couserId is forwarded as-is to getVideoList.
     */
    public void loadCourses(String couserId) {
        ConsumeApi.getVideoList(couserId, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                // s is passed through raw, and handleMessage assumes it is an ArrayList, so any
                // other type would throw a ClassCastException there.
                sendHandlerMessage(24833, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "获取失败");
            }
        });
    }

}
