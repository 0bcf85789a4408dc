/*
 * Starts kinship requests through KinshipApi and routes their outcomes back to the view. Each
 * callback hands a numeric code and payload to a static forwarder, which calls sendResult, and
 * handleMessage maps the code to one view method. Both list loaders hit the same endpoint and
 * differ only in the success code they post, so the same data can reach the view as records or as
 * a summary. Every error and failure path posts -101 with a message string.
 */
package app.presenter;

import android.os.Message;

import app.api.KinshipApi;
import app.base.Presenter;
import app.contract.KinShipIntegralView;
import app.net.ResultCallback2;

import java.util.ArrayList;

/**
 * Presenter for the kinship list and for unbinding. Results arrive as message codes 33, 34 and 35
 * and are dispatched in handleMessage.
 */
public class BindingPresenter extends Presenter<KinShipIntegralView> {

    public BindingPresenter(KinShipIntegralView view) {
        setView(view);
    }

    // Static forwarders used by the request callbacks to post a result code and payload.
    public static void deliverItemsResult(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverItemsError(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverItemsFailure(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSummaryResult(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSummaryError(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverSummaryFailure(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverUnbindResult(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverUnbindError(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    public static void deliverUnbindFailure(BindingPresenter presenter, int what, Object obj) {
        presenter.sendResult(what, obj);
    }

    /**
     * Runs the base handling first, then drops the result if the view has been cleared. Codes
     * without a case, including -101, reach no view method here.
     */
    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (view == null) return;

        switch (message.what) {
            // Both list cases cast the payload to a raw ArrayList, so the success result of
            // getKinshipList must be a list or the cast throws at dispatch.
            case 33:
                view.showIntegralRecords((ArrayList) message.obj);
                break;
            case 34:
                view.showIntegralSummary((ArrayList) message.obj);
                break;
            // Ends the loading state that unbindDevice opened, then shows the empty state; the
            // success payload is not read.
            case 35:
                view.hideLoading();
                view.showKinShipEmpty();
                break;
        }

    }

    public void loadItems(String userId) {
        // onError forwards the server's message text while onFailure substitutes a fixed string,
        // so -101 carries a String-typed payload on both paths.
        KinshipApi.getKinshipList(userId, new ResultCallback2() {
            @Override
            public void onError(String error) {
                deliverItemsError(BindingPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverItemsResult(BindingPresenter.this, 33, result);
            }

            @Override
            public void onFailure() {
                deliverItemsFailure(BindingPresenter.this, -101, "获取失败");
            }
        });
    }

    public void loadSummary(String userId) {
        // Same request as loadItems; posting 34 instead of 33 sends the list to
        // showIntegralSummary.
        KinshipApi.getKinshipList(userId, new ResultCallback2() {
            @Override
            public void onError(String error) { deliverSummaryError(BindingPresenter.this, -101, error); }

            @Override
            public void onSuccess(Object result) {
                deliverSummaryResult(BindingPresenter.this, 34, result);
            }

            @Override
            public void onFailure() { deliverSummaryFailure(BindingPresenter.this, -101, "获取失败"); }
        });
    }


    public void unbindDevice(String id, String chooseId) {
        // The loading indicator is raised before the request so it shows while the removal is in
        // flight; code 35 is where it is hidden.
        view.showLoading("解绑中");
        KinshipApi.removeKinship(id, chooseId, new ResultCallback2() {

            @Override
            public void onError(String error) {
                deliverUnbindError(BindingPresenter.this, -101, error);
            }

            @Override
            public void onSuccess(Object result) {
                deliverUnbindResult(BindingPresenter.this, 35, result);
            }

            @Override
            public void onFailure() {
                deliverUnbindFailure(BindingPresenter.this, -101, "解绑失败");
            }
        });
    }
}
