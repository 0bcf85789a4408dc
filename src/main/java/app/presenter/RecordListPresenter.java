/*
 * Requests one page of VIP purchase history and passes it to a VipPurchaseView. pageNum and
 * pageSize go straight to VipPurchaseHistory.fetchVipPurchaseLog. Success posts 0x7201, and
 * handleMessage casts that payload to a raw ArrayList for showVipPurchaseList; errors post -0x65,
 * which has no case in this switch.
 */
package app.presenter;

import android.os.Message;

import app.api.VipPurchaseHistory;
import app.base.Presenter;
import app.contract.VipPurchaseView;
import app.net.ResultCallback2;

import java.util.ArrayList;

public class RecordListPresenter extends Presenter<VipPurchaseView> {

    public RecordListPresenter(VipPurchaseView view) {
        setView(view);
    }

    public void loadList(int pageNum, int pageSize) {
        VipPurchaseHistory.fetchVipPurchaseLog(pageNum, pageSize, new ResultCallback2() {
            @Override
            public void onSuccess(Object obj) {
                // obj is relayed without a null check, so showVipPurchaseList can receive null.
                relayList(RecordListPresenter.this, 0x7201, obj);
            }

            @Override
            public void onError(String msg) {
                relayListError(RecordListPresenter.this, -0x65, msg);
            }

            @Override
            public void onFailure() {
                relayListFailure(RecordListPresenter.this, -0x65, "获取失败");
            }
        });
    }

    // Handler
    // --------------------

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Late messages are dropped once the view has been cleared.
        if (view == null)
            return;

        switch (msg.what) {
            case 0x7201: {
                // This is a raw cast, so element types are not checked here; a mismatch would only
                // surface where the view reads the elements.
                view.showVipPurchaseList((ArrayList) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    // Send Handler Message
    // --------------------

    public static void relayList(RecordListPresenter presenter,
                                 int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayListError(RecordListPresenter presenter,
                                      int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }

    public static void relayListFailure(RecordListPresenter presenter,
                                        int msgId, Object obj) {
        presenter.sendHandlerMessage(msgId, obj);
    }
}
