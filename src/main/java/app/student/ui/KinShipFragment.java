/*
 * Shows the user's help and invite bindings as a hand-built list of rows, along with an empty
 * panel, invite and help buttons and an unbind confirmation dialog. Each time the fragment becomes
 * visible it sets the host activity's emptyText to "no" and asks the presenter for items. The
 * presenter answers through showIntegralRecords, which hides the loading view and rebuilds
 * listLayout with populateList. Unbinding runs from the dialog to the presenter, cast to
 * BindingPresenter, and then to showKinShipEmpty, which reloads the list. The buttons and the
 * invite placeholder row store the chosen mode in the activity's emptyText and then move its
 * ViewPager to page 1.
 */
package app.student.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenia.model.entity.KinShipIntegralInfo;
import com.renvenia.student.activity.KinShipActivity;
import com.renvenia.student.activity.KinShipDetailActivity;
import com.renvenia.unit.activity.DialogBindPhoneActivity;
import com.mobile.auth.R;

import app.api.AccountHelper;
import app.ui.dialog.ActionDialog;
import com.renvenia.imagepicker.ImagePicker;
import app.presenter.BindingPresenter;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.util.ArrayList;

public class KinShipFragment extends KinShipBaseFragment implements View.OnClickListener {
    public LinearLayout emptyLayout;
    public LinearLayout listLayout;


    public TextView inviteButton;
    public TextView helpButton;
    public ActionDialog unbindDialog;
    public RelativeLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so the layout is inflated only the first time
        // and later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_kinship, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	// Views are bound and both layouts hidden before super.onViewCreated, so neither the list
    	// nor the empty panel shows until data arrives.
    	bindViews(view);
        hideListViews();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onVisibleChanged(boolean isVisible) {
        super.onVisibleChanged(isVisible);
        // The list is reloaded on every change to visible, not just the first one.
        if (isVisible) {
            KinShipActivity kinShipActivity = this.kinShipActivity;
            // This resets the mode to "no" before loading and overwrites any "help" or "invite"
            // value set earlier by the buttons.
            kinShipActivity.emptyText = "no";
            presenter.loadItems(kinShipActivity.emptyText);
        }
    }

    /**
     * 请求解绑
     */
    public final void showUnbindDialog(final KinShipIntegralInfo integralInfo) {
        buildUnbindDialog(activity, integralInfo);

    }

    /**
     * 构建解绑弹窗
     */
    public void buildUnbindDialog(Context ctx, final KinShipIntegralInfo integralInfo) {
        // A new dialog is built on each request, and it replaces whatever reference unbindDialog
        // held.
        unbindDialog = new ActionDialog(ctx, R.style.DialogTheme);
        unbindDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside tap nor the back key closes it, so only the confirm and cancel views
        // dismiss it.
        unbindDialog.setOutsideCancelable(false);
        unbindDialog.setBackCancelable(false);
        unbindDialog.setContentLayout(R.layout.kinship_unbind_dialog);
        TextView confirm = unbindDialog.findViewById(R.id.item_confirm);
        TextView cancel = unbindDialog.findViewById(R.id.item_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, then the unbind is sent with the record's id and
                // type; the presenter must be a BindingPresenter or this cast throws
                // ClassCastException.
                dismissDialog();
                ((BindingPresenter) presenter).unbindDevice(integralInfo.id, integralInfo.type);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public final void dismissDialog() {
        // The dialog is dismissed and the reference cleared only when it is showing; otherwise the
        // reference is kept.
        if (null != unbindDialog && unbindDialog.isShowing()) {
            unbindDialog.dismiss();
            unbindDialog = null;
        }
    }

    @Override
    public void showKinShipEmpty() {
        // This runs after an unbind succeeds, and it reloads the list with the current emptyText
        // mode.
        showToast("解绑成功");
        presenter.loadItems(kinShipActivity.emptyText);
    }

    @Override
    public void showIntegralRecords(ArrayList<KinShipIntegralInfo> integralInfos) {
        loadingLayout.setVisibility(View.GONE);
        populateList(integralInfos);
    }

	/**
	 * 填充列表
     *
	 * @param integralInfos 亲情列表
	 */
	public final void populateList(final ArrayList<KinShipIntegralInfo> integralInfos) {
		// Old rows are removed first, so repeated loads do not stack duplicates.
		listLayout.removeAllViews();
		// The list starts visible; it switches to the empty panel below only when no invite row
		// was added.
		toggleListVisibility(true);
		int inviteCount = 0;
		// A row is inflated for each record, but only records of type "help" or "invite" with
		// status "1" are added; all others are dropped.
		for (final KinShipIntegralInfo info : integralInfos) {
			View view = LayoutInflater.from(activity).inflate(R.layout.module_kinship_item, null);
			//图标
			ImageView icon = view.findViewById(R.id.item_icon);
			//关系
			TextView label = view.findViewById(R.id.item_label);
			//手机号
			TextView mobile = view.findViewById(R.id.item_mobile);
			mobile.setVisibility(View.VISIBLE);
			//解绑按钮
			ImageView unbind = view.findViewById(R.id.item_unbind);
			unbind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showUnbindDialog(info);
				}
			});
			//item事件
			view.setOnClickListener(v -> {
				if (!AppUtils.isNotDoubleClick()) {
					return;
				}
				KinShipDetailActivity.start(activity, info.id, info.type);
			});
			// An active help record is added and then the method returns at once, so the remaining
			// records and the placeholder logic below are not processed.
			if (info.type.equals("help") && info.status.equals("1")) {
				mobile.setText(info.mobile);
				label.setText(info.label);
				ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.img, icon, 0, 0);
				listLayout.addView(view);
				return;
			}
			if (info.type.equals("invite") && info.status.equals("1")) {
				inviteCount++;
				mobile.setText(info.mobile);
				label.setText(info.label);
				ImagePicker.getInstance().getImageLoader().displayCircleImage(activity, info.img, icon, 0, 0);
				listLayout.addView(view);
			}
			// After the second invite row the method returns. For example, records [invite,
			// invite, invite] give two rows and no placeholder.
			if (inviteCount == 2) {
				return;
			}
		}
		// This is reached only when the loop finishes without a help record or a second invite.
		// Zero invites shows the empty panel, and this includes an empty input list. One invite
		// adds a placeholder row.
		if (inviteCount == 0) {
			toggleListVisibility(false);
		} else if (inviteCount == 1) {
			View view = LayoutInflater.from(activity).inflate(R.layout.module_kinship_item, null);
			ImageView icon = view.findViewById(R.id.item_icon);
			TextView label = view.findViewById(R.id.item_label);
			ImageView unbind = view.findViewById(R.id.item_unbind);
			// INVISIBLE hides the unbind icon but keeps its space, so the placeholder keeps the
			// same layout as real rows.
			unbind.setVisibility(View.INVISIBLE);
			label.setText("邀请助力");
			icon.setImageResource(R.drawable.icon_invite);
			//事件
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This takes the same path as the invite button, but without the double-click,
					// network or phone checks.
					KinShipActivity kinShipActivity = KinShipFragment.this.kinShipActivity;
					kinShipActivity.emptyText = "invite";
					kinShipActivity.viewPager.setCurrentItem(1);
				}
			});
			listLayout.addView(view);
		}
	}

	/**
	 * 绑定控件
	 */
	public final void bindViews(View view) {
		emptyLayout = view.findViewById(R.id.kinship_empty_layout);
		listLayout = view.findViewById(R.id.kinship_list_layout);
		inviteButton = view.findViewById(R.id.kinship_invite_button);
		helpButton = view.findViewById(R.id.kinship_help_button);
		loadingLayout = view.findViewById(R.id.loading_page);
		// Both buttons are routed to this fragment's onClick.
		inviteButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
	}

	/**
	 * 隐藏列表视图
	 */
	public final void hideListViews() {
		listLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 切换显示状态
	 *
	 * @param isShowList 是否显示列表
	 */
	public final void toggleListVisibility(boolean isShowList) {
		if (isShowList) {
			emptyLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The checks run in order: double click, network, then a bound phone number. The first one
		// that fails ends the click.
		if (!AppUtils.isNotDoubleClick()) {
			return;
		}
		if (!AppUtils.isNetworkAvailable()) {
			ToastUtils.showToast(activity, R.string.no_network);
			return;
		}
		if (!AccountHelper.getInstance().hasMobile()) {
			DialogBindPhoneActivity.startDialog(activity);
			return;
		}
		// Both buttons store their mode and show page 1; other view ids are ignored.
		switch (v.getId()) {
			case R.id.kinship_help_button:
				kinShipActivity.emptyText = "help";
				kinShipActivity.viewPager.setCurrentItem(1);
				break;

			case R.id.kinship_invite_button:
				kinShipActivity.emptyText = "invite";
				kinShipActivity.viewPager.setCurrentItem(1);
				break;
		}
	}
}
