/*
 * Shows VIP information: after the superclass handling, a message with code 8484 has its payload
 * cast to VipInfo and passed to showVipInfo. It makes no requests itself and ignores other codes.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.VipInfo;

import app.base.Presenter;
import app.contract.VipInfoView;

public class VipPresenter extends Presenter<VipInfoView> {
     public VipPresenter(VipInfoView view) {
        super();
        setView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 8484: {
                VipInfo answerInfo = (VipInfo) msg.obj;
                view.showVipInfo(answerInfo);
                break;
            }
        }
    }
}
