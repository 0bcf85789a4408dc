/*
 * Loads recharge pricing rules and the user's profile, and runs a dialog where the user types a
 * quantity and sees its price under the matching rule. Both loads post message codes that
 * handleMessage routes to the view: 20513 with a RechargeInfo, 4390 with a ProfileInfo, and -101
 * on failure. The dialog's text watcher keeps amount and price in step with the input field. The
 * confirm button hands those two strings to the view.
 */
package app.presenter;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.RechargeInfo;

import app.api.RechargeApi;
import app.api.AccountHelper;
import app.base.Presenter;
import app.contract.RechargeView;
import app.net.ResultCallback2;
import app.ui.dialog.ActionDialog;
import app.util.AppUtils;
import app.util.ToastUtils;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * 功能描述：充值 presenter
 */

public class RechargePresenter extends Presenter<RechargeView> {
    /**
     * Raw text of the quantity field, copied by the text watcher on every change; empty means
     * nothing usable was entered.
     */
    public String amount = "";
    /**
     * Total for the amount with two decimals, as made by String.format. It is cleared when a
     * dialog opens or when the text fails to parse.
     */
    public String price = "";
    public ActionDialog rechargeDialog;

    public RechargePresenter(RechargeView view) {
        setView(view);
    }

    public void loadRechargeRules() {
        RechargeApi.getRechargeProducts(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                sendMessage(20513, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取失败");
            }
        });
    }

    public void loadProfile() {
        view.showLoading("加载中");
        AccountHelper.getInstance().fetchProfile(new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // A null result posts nothing, so the view gets neither a profile nor an error for
                // this request.
                if (result == null) {
                    return;
                }
                sendMessage(4390, result);
            }

            @Override
            public void onError(String error) {
                sendMessage(-101, error);
            }

            @Override
            public void onFailure() {
                sendMessage(-101, "获取信息失败");
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 4390:
                view.showRechargeProfile((ProfileInfo) msg.obj);
                break;
            case 20513:
                view.hideLoading();
                view.showRechargeResult((RechargeInfo) msg.obj);
                break;
        }
    }

    /**
     * rules must be non-empty and sorted by ascending num. findRuleIndex stops at the first
     * threshold above the quantity, and rules.get(0) serves as the base price for the savings
     * line. amount and price are reset so each new dialog starts empty.
     */
    public void showRechargeDialog(final Context context, final ArrayList<RechargeInfo.Rule> rules) {
        amount = "";
        price = "";
        rechargeDialog = new ActionDialog(context, 2131623936);
        rechargeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rechargeDialog.setBackCancelable(false);
        rechargeDialog.setOutsideCancelable(true);
        rechargeDialog.setContentLayout(2131427481);
        ImageView iv_close = (ImageView) rechargeDialog.findViewById(2131231028);
        final EditText et_amount = (EditText) rechargeDialog.findViewById(2131230928);
        AppUtils.showKeyboard(et_amount);
        TextView textView = (TextView) rechargeDialog.findViewById(2131231560);
        final TextView recharge_amount_tv = (TextView) rechargeDialog.findViewById(2131231636);
        TextView tv_confirm = (TextView) rechargeDialog.findViewById(2131231730);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRechargeDialog();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no text, the dialog stays open and a toast asks for a quantity. Otherwise
                // the dialog closes and the current amount and price go to the view.
                if (TextUtils.isEmpty(amount)) {
                    ToastUtils.showNonEmptyToast(context, "请输入需要购买的时长");
                    return;
                }
                dismissRechargeDialog();
                view.showRechargeError(amount, price);
            }
        });

        et_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String num = s.toString();
                // Stored before parsing, so amount matches the field even when it is empty. It is
                // cleared when the text does not fit in an int.
                amount = num;
                if (TextUtils.isEmpty(num)) {
                    textView.setText("0.00元");
                } else {
                    // Text that is not an integer fitting in an int clears amount and shows zero.
                    int currentNum;
                    try {
                        currentNum = Integer.parseInt(num);
                    } catch (NumberFormatException e) {
                        amount = "";
                        price = "";
                        textView.setText("0.00元");
                        recharge_amount_tv.setVisibility(View.GONE);
                        return;
                    }
                    // With rules whose num values are 1, 10 and 50, a quantity of 20 picks index
                    // 1: thresholds 1 and 10 are met, and 50 is not, which stops the scan.
                    int rule_index = findRuleIndex(currentNum, rules);
                    RechargeInfo.Rule rule = rules.get(rule_index);
                    float discount = Float.parseFloat(rule.rate);
                    float p = Float.parseFloat(rule.per);
                    // The product is computed in float and then widened. It is formatted to two
                    // decimals and parsed back, so the label shows the rounded value through the
                    // default-locale NumberFormat: 20 units at per "8" give "160.00", shown as
                    // "160元".
                    double result = (double) (currentNum * p);
                    String rsl = String.format("%.2f", result);
                    NumberFormat f = NumberFormat.getInstance();
                    textView.setText(f.format(Double.parseDouble(rsl)) + "元");
                    price = rsl;
                    // rate is the discount times ten: "0.8" becomes "8", while "1" becomes "10"
                    // and hides the savings line.
                    String rate = f.format(discount * 10.0F);
                    if (rate.equals("10")) {
                        recharge_amount_tv.setVisibility(View.GONE);
                    } else {
                        recharge_amount_tv.setVisibility(View.VISIBLE);
                        // Savings are measured against the first rule's per price. At a base per
                        // of "10", 20 units cost 200, so with the 160 above the saved figure is
                        // 40. rate and saved both fill the resource string rendered through
                        // Html.fromHtml.
                        float p_float = Float.parseFloat(rules.get(0).per);
                        double originPrice = (double) (p_float * currentNum);
                        String saved = f.format(Double.parseDouble(String.format("%.2f", originPrice - result)));
                        recharge_amount_tv.setText(Html.fromHtml(context.getResources().getString(2131558501, rate, saved)));
                    }
                }
            }
        });
    }

    /**
     * Scans from 0 and returns the last index whose num is at most currentNum. A quantity below
     * the first threshold, or an empty list, still returns 0. Each num must parse as an int.
     */
    public final int findRuleIndex(int currentNum, ArrayList<RechargeInfo.Rule> rules) {
        int rule_index = 0;
        for (int j = 0; j < rules.size(); j++) {
            if (currentNum >= Integer.parseInt(rules.get(j).num)) {
                rule_index = j;
            } else {
                break;
            }
        }
        return rule_index;
    }

    /**
     * The field is cleared only after a real dismiss, so repeated calls from the close and confirm
     * buttons are harmless.
     */
    public final void dismissRechargeDialog() {
        if (rechargeDialog != null && rechargeDialog.isShowing()) {
            rechargeDialog.dismiss();
            rechargeDialog = null;
        }
    }
}
