/*
 * Fetches kinship details through KinshipApi and shows them on a KinShipDetailView. loadKinship
 * passes the callback result to handleMessage by what code; handleMessage hides loading for every
 * code and shows the detail only on success.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.model.entity.KinShipDetailInfo;

import app.api.KinshipApi;
import app.base.Presenter;
import app.contract.KinShipDetailView;
import app.net.ResultCallback2;

public class KinshipPresenter extends Presenter<KinShipDetailView> {

    private static final int MSG_TOAST_VIEW = -101;
    private static final int MSG_GET_KINSHIP_SUCCESS = 20769;

    public KinshipPresenter(KinShipDetailView view) {
        this.setView(view);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Returns before any view call when view is null, so a reply that arrives then is dropped.
        if(view == null){
            return;
        }
        // Loading is hidden for every code, including MSG_TOAST_VIEW, so error replies also end
        // the loading state.
        view.hideLoading();
        switch (msg.what){
            case MSG_GET_KINSHIP_SUCCESS:
                view.showKinShipDetail((KinShipDetailInfo) msg.obj);
                break;
        }
    }

    public void loadKinship(String userId, String kinshipId,int page, int pageSize){
        KinshipApi.getKinshipDetail(userId, kinshipId,page,pageSize, new ResultCallback2() {
            @Override
            public void onSuccess(Object data) {
                sendHandlerMessage(MSG_GET_KINSHIP_SUCCESS, data);
            }

            @Override
            public void onError(String error) {
                sendHandlerMessage(MSG_TOAST_VIEW, error);
            }

            @Override
            public void onFailure() {
                sendHandlerMessage(MSG_TOAST_VIEW, "获取失败");
            }
        });
    }
}
