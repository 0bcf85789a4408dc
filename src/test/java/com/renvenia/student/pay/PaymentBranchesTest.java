/*
 * Tests the rules that paying rests on: the custom-minutes price dialog, an Alipay payment the
 * server marks paid, and one the server never sees, which ends on a query timeout. It also covers
 * WeChat Pay without WeChat, a lesson add-on that counts only while chosen, and an expired order
 * that leaves my orders only after confirming. Each outcome is checked both on the screen and on
 * the user's newest order in the server store.
 */
package com.renvenia.student.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.TestCashier;
import com.renvenia.model.entity.PayPageInfo;
import com.renvenia.student.R;
import com.renvenia.student.activity.OrderAllActivity;
import com.renvenia.student.activity.PayAnswerActivity;
import com.renvenia.student.activity.PayLessonActivity;
import com.renvenia.student.activity.ReChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.api.OrderApi;
import server.Store;

/** The rules and branches paying rests on: the custom price, paid and unpaid answers, pay ways, old orders. */
public class PaymentBranchesTest extends PayTestBase {

    /**
     * Reads the pay page's title, which tells the paid and failed outcomes apart.
     */
    private static String title(PayAnswerActivity pay) {
        return ((TextView) pay.findViewById(R.id.tv_page_title)).getText().toString();
    }

    @Test
    public void customMinutesArePricedByTheTierTheyReach() {
        logIn("13900002001", "7");
        ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        View rules = recharge.findViewById(R.id.recharge_rules);
        // The rules link shows only once the recharge data has loaded.
        waitUntil(() -> rules.getVisibility() == View.VISIBLE);
        tap(rules);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // More minutes than an int holds price as nothing.
        ((EditText) dialog.findViewById(R.id.et_input_time)).setText("3000000000");
        assertEquals("0.00元", ((TextView) dialog.findViewById(R.id.tv_all_price)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_input_time)).setText("100");
        // 100 minutes is expected to cost 108, shown whole in the dialog and as 108.00 in the
        // PayPageInfo handed to the pay page.
        assertEquals("108元", ((TextView) dialog.findViewById(R.id.tv_all_price)).getText().toString());
        tap(dialog.findViewById(R.id.tv_ok));

        Intent intent = shadowOf(recharge).getNextStartedActivity();
        PayPageInfo info = (PayPageInfo) intent.getSerializableExtra("EXTRA_INFO");
        assertEquals("108.00", info.price);
        PayAnswerActivity pay = Robolectric.buildActivity(PayAnswerActivity.class, intent).setup().get();
        // Paying by someone else starts a screen without a cashier, which lets the test read the
        // order the confirm made: 100 minutes at 108.
        tap(pay.findViewById(R.id.rel_heyan_pay));
        tap(pay.findViewById(R.id.tv_confirm));
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("100", Store.str(lastOrder(), "minutes"));
        assertEquals("108", Store.str(lastOrder(), "price"));
    }

    @Test
    public void anOrderTheServerHoldsPaidShowsSuccess() {
        logIn("13900002002", "2");
        // payAndNotify gets the order string the app sends. The id is the text between
        // out_trade_no= and the first &, so "out_trade_no=A1&x=y" gives A1, which needs
        // out_trade_no to come first. The server's order is then set to status 10.
        TestCashier.payAndNotify(orderInfo -> {
            String id = orderInfo.substring("out_trade_no=".length(), orderInfo.indexOf('&'));
            server.store.find("orders", "orderId", id).addProperty("status", 10);
        });
        PayAnswerActivity pay = PayJobsTest.payPageOf(2);
        tap(pay.findViewById(R.id.rel_alipay));
        tap(pay.findViewById(R.id.tv_confirm));
        waitUntil(() -> "支付成功".equals(title(pay)));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay_success).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.layout_pay_btn).getVisibility());
        pay.onBackPressed();
        // Leaving the paid page is expected to set result code 4098.
        assertEquals(4098, shadowOf(pay).getResultCode());
    }

    @Test
    public void aPaymentTheServerNeverSawEndsWhenTheQueryTimesOut() throws Exception {
        logIn("13900002003", "9");
        // An empty handler leaves the order as it was, so each status query finds it unpaid.
        TestCashier.payAndNotify(orderInfo -> { });
        PayAnswerActivity pay = PayJobsTest.payPageOf(0);
        tap(pay.findViewById(R.id.rel_alipay));
        tap(pay.findViewById(R.id.tv_confirm));
        // The loop stops on the timeout toast or after 15 real seconds. Each pass moves the main
        // looper's clock one second on and sleeps 50 ms so background replies can land.
        long end = System.currentTimeMillis() + 15000;
        while (!"订单查询超时".equals(toast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals("订单查询超时", toast());
        assertEquals("支付失败", title(pay));
        assertEquals("重新支付", ((TextView) pay.findViewById(R.id.tv_confirm)).getText().toString());
        assertEquals(View.VISIBLE, pay.findViewById(R.id.layout_pay_failure).getVisibility());
        // The failed page offers to pay again, and the order is still at status 0.
        assertEquals(0, Store.num(lastOrder(), "status"));
    }

    @Test
    public void weChatPayStopsWhereWeChatIsMissing() {
        logIn("13900002004", "4");
        PayAnswerActivity pay = PayJobsTest.payPageOf(0);
        // No pay way is tapped, yet the order is expected to record wxpay.
        tap(pay.findViewById(R.id.tv_confirm));
        waitUntil(() -> "当前微信版本不支持".equals(toast()));
        assertEquals("wxpay", Store.str(lastOrder(), "payType"));
    }

    @Test
    public void theLessonAddOnCountsOnlyWhileChosen() {
        logIn("13900002006", "6");
        Intent intent = new Intent().putExtra("id", "77").putExtra("name", "六年级数学轻课")
                .putExtra("lessonTotal", "12").putExtra("price", "99.00");
        PayLessonActivity pay = Robolectric.buildActivity(PayLessonActivity.class, intent).setup().get();
        View addOn = pay.findViewById(R.id.coupon_layout);
        // The add-on row appears once the page has loaded it.
        waitUntil(() -> addOn.getVisibility() == View.VISIBLE);
        TextView total = pay.findViewById(R.id.fanxian);
        tap(addOn);
        // Each tap toggles the add-on: 99.00 + 10 = 109.00 while chosen, back to 99.00 when not.
        // The third tap chooses it again before paying.
        assertEquals("109.00", total.getText().toString());
        tap(addOn);
        assertEquals("99.00", total.getText().toString());
        tap(addOn);
        tap(pay.findViewById(R.id.rel_heyan_pay));
        tap(pay.findViewById(R.id.tv_confirm));
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        // The order carries coupon id 1 and the raised price of 109.
        assertEquals("1", Store.str(lastOrder(), "couponId"));
        assertEquals("109", Store.str(lastOrder(), "price"));
    }

    @Test
    public void anExpiredOrderIsRemovedOnlyAfterConfirming() {
        logIn("13900002005", "10");
        Object[] made = new Object[1];
        OrderApi.payOrder("8", "", "", "hepays", 44.8f, "30", into(made));
        waitUntil(() -> made[0] != null);
        // An old ctime makes my orders show the order as expired.
        lastOrder().addProperty("ctime", "2024-09-01 08:00:00");

        OrderAllActivity orders = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_recyclerview);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && !list.isLayoutRequested());
        View row = list.getChildAt(0);
        assertEquals("已失效", ((TextView) row.findViewById(R.id.order_status_text)).getText().toString());
        tap(row.findViewById(R.id.order_action_text));
        // tv_cancel in the dialog keeps the order, still at 30 minutes.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));
        assertEquals("30", Store.str(lastOrder(), "minutes"));

        tap(row.findViewById(R.id.order_action_text));
        // tv_back confirms the removal: the order leaves the server and the list drops to one
        // item.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_back));
        waitUntil(() -> lastOrder() == null);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(lastOrder());
    }
}
