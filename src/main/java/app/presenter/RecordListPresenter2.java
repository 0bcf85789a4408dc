/*
 * Loads pages of a video class list through CourseApi.getVideoClassList. A result posts 29697 and
 * is cast to ArrayList for the view, while errors and failures post -101, which this switch does
 * not match.
 */
package app.presenter;

import android.os.Message;

import app.api.CourseApi;
import app.base.Presenter;
import app.contract.MyVideoClassListView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class RecordListPresenter2 extends Presenter<MyVideoClassListView> {

    public RecordListPresenter2(MyVideoClassListView myVideoRecordListView) {
        setView(myVideoRecordListView);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 29697:
                //加载数据成功
                ArrayList arrayList = (ArrayList) message.obj;
                view.showMyVideoClassList(arrayList);
                break;
        }
    }

    /**
     * page and pageNum are passed to getVideoClassList unchanged, with no range check here.
     */
    public void loadRecords(int page, int pageNum) {
        CourseApi.getVideoClassList(page, pageNum, new ResultCallback2() {
            @Override
            public void onError(String msg) {
                sendHandlerMessage(-101, msg);
            }

            @Override
            public void onSuccess(Object s) {
                sendHandlerMessage(29697, s);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(-101, "获取失败");
            }
        });
    }
}
