/*
 * Backs a paged order list with a cancel dialog. loadList fetches a page through OrderApi and
 * posts 33793, and handleMessage shows it as a list. showCancelDialog builds an ActionDialog whose
 * first button dismisses it and calls requestCancel. On success requestCancel posts 33794, which
 * shows the empty state. Error and failure post -101, which this switch does not handle.
 */
package app.presenter;

import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.OrderApi;
import app.base.BaseActivity;
import app.base.Presenter;
import app.contract.OrderListView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;

import java.util.ArrayList;

public class LessonCancelPresenter extends Presenter<OrderListView>{
    /**
     * Set by showCancelDialog. It is cleared only by hideDialog, and only while the dialog is
     * showing.
     */
    public ActionDialog dialog;
    public LessonCancelPresenter(OrderListView orderListView){
        setView(orderListView);
    }

    /**
     * Inside these helpers, the parameter named LessonCancelPresenter is a variable. Java resolves
     * the name to the variable rather than the class, so the call goes to the passed instance.
     */
    private void dispatchListLoaded(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }

    private void dispatchListError(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }

    private void dispatchListFailure(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }
    private void dispatchCancelDone(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }

    private void dispatchCancelError(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }
    private void dispatchCancelFailure(LessonCancelPresenter LessonCancelPresenter, Object data, int what){
        LessonCancelPresenter.sendHandlerMessage(what, data);
    }




    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what){
            case 33793:
                // Raw ArrayList cast, so getOrderList's success data must be a list.
                view.showOrderList((ArrayList)message.obj);
                break;

            case 33794:
                // msg.obj (the removal reply) is ignored. The view switches to its empty state
                // whatever the reply holds.
                view.showOrderEmpty();
                break;

        }
    }

    /**
     *  加载订单列表
     */
    public void loadList(final int page, int pageSize){
        // Page and pageSize go straight to getOrderList. Error and failure both post -101.
        OrderApi.getOrderList(page, pageSize, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchListError(LessonCancelPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchListLoaded(LessonCancelPresenter.this, data, 33793);
            }

            @Override
            public void onFailure() {
                dispatchListFailure(LessonCancelPresenter.this, "\u83b7\u53d6\u5931\u8d25", -101);
            }
        });
    }

    /**
     * Repeated calls do nothing, because the field is null after the first successful dismiss.
     */
    public final void hideDialog(){
        if(null != dialog && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * 确认弹框
     */
    public void showCancelDialog(BaseActivity context, final String id){
        // The three ids below must exist in the content layout, or findViewById returns null and
        // setOnClickListener throws NullPointerException.
        dialog = new ActionDialog(context, 2131623936);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOutsideCancelable(false);
        dialog.setBackCancelable(true);
        dialog.setContentLayout(2131427483);
        TextView cancelBtn = (TextView) dialog.findViewById(2131231569);
        TextView vetifybtn = (TextView) dialog.findViewById(2131231582);
        ImageView closeBtn = (ImageView) dialog.findViewById(2131231027);

        // Only this view starts a request. The dialog is dismissed and the field cleared first,
        // and the result comes back as 33794 or -101.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
                requestCancel(id);
            }
        });
        // Despite its name, this button and the close icon only dismiss the dialog.
        vetifybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideDialog();
            }
        });
        // The empty listener means a dismissal that does not go through hideDialog leaves the
        // dialog field set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    /**
     * 取消课程
     */
    public final void requestCancel(String id)
    {
        // The id is passed to removeHepayOrder unchanged. Success data is posted under 33794 but
        // never read by handleMessage.
        OrderApi.removeHepayOrder(id, new ResultCallback2() {
            @Override
            public void onError(String error) {
                dispatchCancelError(LessonCancelPresenter.this, error, -101);
            }

            @Override
            public void onSuccess(Object data) {
                dispatchCancelDone(LessonCancelPresenter.this, data, 33794);
            }

            @Override
            public void onFailure() {
                dispatchCancelFailure(LessonCancelPresenter.this, "\u53d6\u6d88\u5931\u8d25", -101);
            }
        });
    }
}
