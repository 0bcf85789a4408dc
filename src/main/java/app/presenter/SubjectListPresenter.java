/*
 * After the superclass handling, passes any list that arrives with code 4355 to the view's
 * showBannerList. It makes no requests itself and ignores every other code.
 */
package app.presenter;

import android.os.Message;

import java.util.ArrayList;

import app.base.Presenter;
import app.contract.BannerListView;

public class SubjectListPresenter extends Presenter<BannerListView> {
    public SubjectListPresenter(BannerListView view) {
        super();
        setView(view);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4355: {
                ArrayList subjectInfos = (ArrayList) msg.obj;
                view.showBannerList(subjectInfos);
                break;
            }
        }
    }
}
