/*
 * Shared base for kinship fragments: binds a BindingPresenter with the fragment as its view,
 * routes loading and toast calls to the host activity's dialog and toast, and gives empty defaults
 * for the integral callbacks so subclasses override only what they display.
 */
package app.student.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvenia.model.entity.KinShipIntegralInfo;
import com.renvenia.student.activity.KinShipActivity;

import app.base.BaseLazyFragment;
import app.contract.KinShipIntegralView;
import app.presenter.BindingPresenter;

import java.util.ArrayList;

public abstract class KinShipBaseFragment extends BaseLazyFragment<BindingPresenter> implements KinShipIntegralView,View.OnClickListener {

    public KinShipActivity kinShipActivity;

    @Override
    public BindingPresenter createPresenter() {
        return new BindingPresenter(this);
    }

    @Override
    public void showLoading(String msg) {
        activity.showProgressDialog(msg);
    }

    @Override
    public void showToast(String msg) {
        activity.showToast(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a KinShipActivity; any other host makes this cast throw
        // ClassCastException.
        kinShipActivity = (KinShipActivity) super.activity;
    }

    @Override
    public void hideLoading() {
        activity.dismissProgressDialog();
    }

    @Override
    public void showIntegralSummary(ArrayList<KinShipIntegralInfo> integralInfos) {

    }


    @Override
    public void showIntegralRecords(ArrayList<KinShipIntegralInfo> integralInfos) {

    }


    @Override
    public void showKinShipEmpty() {

    }

}
