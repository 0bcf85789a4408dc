/*
 * Saves a chosen degree and address to the user profile, and resends the current user's other
 * fields with them. saveDegreeAndAddress builds the request map and posts 4624 on success or -101
 * on error. handleMessage turns 4624 into hiding the loading state and the force-show dialog, and
 * expects a ForceShowInfo payload with 4625.
 */
package app.presenter;

import android.os.Message;

import com.renvenia.common.location.LocationInfo;
import com.renvenia.model.entity.ForceShowInfo;
import com.renvenia.model.entity.UserInfo;

import app.base.Presenter;
import app.contract.ForceShowDialogView;
import app.net.ResultCallback2;
import app.api.AccountHelper;

import java.util.HashMap;

public class LocationSavePresenter extends Presenter<ForceShowDialogView> {

    public LocationSavePresenter(ForceShowDialogView view) {
        setView(view);
    }


    /**
     * Requires a current user, because its fields are read without a null check. uid, birth, name
     * and gender come from that user, while degree and addr come from the arguments. country,
     * province and city are added only when locationInfo is non-null, so a null location sends the
     * request without those keys.
     */
    public void saveDegreeAndAddress(String degree, String addr, LocationInfo locationInfo) {
        UserInfo userInfo = AccountHelper.getInstance().getCurrentUser();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userInfo.uid);
        params.put("birth", userInfo.birth);
        params.put("degree", degree);
        params.put("addr", addr);
        params.put("name", userInfo.name);
        params.put("gender", userInfo.gender);
        if (locationInfo != null) {
            params.put("country", locationInfo.country);
            params.put("province", locationInfo.province);
            params.put("city", locationInfo.city);
        }
        AccountHelper.getInstance().updateProfile(params, new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // The 0 payload is never read; the code alone tells handleMessage that the save
                // succeeded.
                sendMessage(4624, 0);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "保存失败");
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Returning when there is no view keeps late callbacks from calling into a null view;
        // super has already seen the message by then.
        if (view == null) return;
        switch (msg.what) {
            case 4624:
                view.hideLoading();
                view.hideForceShowDialog();
                break;
            case 4625:
                view.showForceShowPrompt((ForceShowInfo) msg.obj);
                break;
        }
    }

}
