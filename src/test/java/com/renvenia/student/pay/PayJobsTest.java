/*
 * Tests the paying screens for a user logged in through the app's own login: a recharge product
 * paid by Alipay, the minute ledger, a VIP card paid through QQ where QQ is absent, and an order
 * passed to someone else to pay. Each test drives the screens as a user would, then reads the
 * resulting order back from the server store through lastOrder. PaymentBranchesTest reuses
 * payPageOf to go from the recharge list to a pay page.
 */
package com.renvenia.student.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvenia.model.entity.PayOtherInfo;
import com.renvenia.model.pojo.SharePojo;
import com.renvenia.student.R;
import com.renvenia.student.activity.AnswerDetailActivity;
import com.renvenia.student.activity.OrderAllActivity;
import com.renvenia.student.activity.PayAnswerActivity;
import com.renvenia.student.activity.PayOtherActivity;
import com.renvenia.student.activity.PayVIPActivity;
import com.renvenia.student.activity.ReChargeActivity;
import com.renvenia.student.activity.VipPurchaseDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.api.CourseApi2;
import server.Store;

/** Jobs 15-17: recharge minutes and pay, VIP cards, my orders and pay-by-someone-else. */
public class PayJobsTest extends PayTestBase {

    /** ReChargeActivity, its products loaded, then the pay page of the product at index. */
    static PayAnswerActivity payPageOf(int index) {
        // Waits for exactly three product rows, which index 0, 1 and 2 pick among; a row's pay
        // button starts its pay page.
        ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        LinearLayout prices = recharge.findViewById(R.id.price_container);
        waitUntil(() -> prices.getChildCount() == 3);
        prices.getChildAt(index).findViewById(R.id.pay_answer).performClick();
        // The intent the recharge screen started is replayed into a new PayAnswerActivity, so the
        // pay page gets the product's extras.
        Intent intent = shadowOf(recharge).getNextStartedActivity();
        return Robolectric.buildActivity(PayAnswerActivity.class, intent).setup().get();
    }

    @Test
    public void rechargeMinutesByAlipayLeavesTheOrderUnpaid() {
        logIn("13900001501", "8");
        PayAnswerActivity pay = payPageOf(1);
        assertEquals("初中答疑  购买时长60分钟", ((TextView) pay.findViewById(R.id.answer_title)).getText().toString());
        // Product 1 is the 60-minute recharge, expected at 64.8 for this user.
        assertEquals("64.8", ((TextView) pay.findViewById(R.id.fanxian)).getText().toString());
        tap(pay.findViewById(R.id.rel_alipay));
        tap(pay.findViewById(R.id.tv_confirm));

        // Nothing here calls TestCashier.payAndNotify, and the page is expected to report the
        // payment unfinished, with the order left at status 0.
        waitUntil(() -> "支付未完成".equals(toast()));
        JsonObject order = lastOrder();
        assertEquals("8", Store.str(order, "moduleType"));
        assertEquals("60", Store.str(order, "minutes"));
        assertEquals("alipay", Store.str(order, "payType"));
        assertEquals(0, Store.num(order, "status"));
        assertEquals(View.GONE, pay.findViewById(R.id.layout_pay_success).getVisibility());
    }

    @Test
    public void minuteLedgerListsTheNewUserGift() {
        logIn("13900001502", "3");
        AnswerDetailActivity ledger = Robolectric.buildActivity(AnswerDetailActivity.class).setup().get();
        RecyclerView list = ledger.findViewById(R.id.recycle_question);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // The item count alone does not mean the rows are laid out. Waiting for a holder at
        // position 0 and no pending layout makes getChildAt(0) the bound first row.
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && !list.isLayoutRequested());
        assertEquals("新用户赠送", ((TextView) list.getChildAt(0).findViewById(R.id.tv_note)).getText().toString());
        assertEquals("30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_all_time)).getText().toString());
    }

    @Test
    public void vipCardOrderedThroughAnAbsentQqWalletIsNotBought() {
        logIn("13900001601", "5");
        Object[] oid = new Object[1];
        // Creates a VIP order for 168 first. Its id, filled into oid, becomes the pay screen's
        // EXTRA_PID.
        CourseApi2.addCourseOrder("2", "vip", "168", into(oid));
        waitUntil(() -> oid[0] != null);
        Intent intent = new Intent("com.atfd.edu.payvip").putExtra("EXTRA_PID", (String) oid[0]).putExtra("payType", "5");
        PayVIPActivity pay = Robolectric.buildActivity(PayVIPActivity.class, intent).setup().get();
        TextView price = pay.findViewById(R.id.vip_price);
        // The price comes from the server, so the test waits for it before reading the tips.
        waitUntil(() -> "168".equals(price.getText().toString()));
        assertEquals("开通季卡，90天内购买答疑时长享8折", ((TextView) pay.findViewById(R.id.vip_tips)).getText().toString());

        tap(pay.findViewById(R.id.rel_qqpay));
        tap(pay.findViewById(R.id.tv_confirm));
        waitUntil(() -> "未安装QQ".equals(toast()));
        // The order still records the chosen way, qqpay, and stays unpaid at status 0.
        assertEquals("qqpay", Store.str(lastOrder(), "payType"));
        assertEquals(0, Store.num(lastOrder(), "status"));

        VipPurchaseDetailActivity log = Robolectric.buildActivity(VipPurchaseDetailActivity.class).setup().get();
        TextView empty = log.findViewById(R.id.tv_empty);
        // With nothing bought, the purchase log shows its empty text.
        waitUntil(() -> "暂未购买会员卡".equals(empty.getText().toString()));
    }

    @Test
    public void someoneElseIsAskedToPayAndTheOrderWaitsInMyOrders() {
        logIn("13900001701", "11");
        PayAnswerActivity pay = payPageOf(0);
        tap(pay.findViewById(R.id.rel_heyan_pay));
        tap(pay.findViewById(R.id.tv_confirm));
        // Paying by someone else starts a screen rather than a cashier. Its PayOtherInfo carries
        // the order's share URL.
        waitUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent payOther = shadowOf(pay).getNextStartedActivity();
        PayOtherInfo info = (PayOtherInfo) payOther.getSerializableExtra("orderInfo");
        assertEquals(Store.str(lastOrder(), "shareUrl"), info.shareUrl);

        PayOtherActivity share = Robolectric.buildActivity(PayOtherActivity.class, payOther).setup().get();
        // 44.8 is the price of product 0, the 30-minute recharge.
        assertEquals("44.8", ((TextView) share.findViewById(R.id.pay_other_total)).getText().toString());
        tap(share.findViewById(R.id.pay_other_share));
        SharePojo pojo = shadowOf(share).getNextStartedActivity().getParcelableExtra("SHARE_POJO");
        assertEquals(info.shareUrl, pojo.getShareUrl());

        OrderAllActivity orders = Robolectric.buildActivity(OrderAllActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.order_recyclerview);
        // For this single order the adapter is expected to count 2 items; the first row is the one
        // awaiting payment.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null && !list.isLayoutRequested());
        View row = list.getChildAt(0);
        assertEquals("待付款", ((TextView) row.findViewById(R.id.order_status_text)).getText().toString());
        // The row's second action reopens the pay-by-others screen with the same share URL and a
        // title naming the 30-minute purchase.
        tap(row.findViewById(R.id.order_status_text1));
        PayOtherInfo again = (PayOtherInfo) shadowOf(orders).getNextStartedActivity().getSerializableExtra("orderInfo");
        assertEquals(info.shareUrl, again.shareUrl);
        assertTrue(again.title.contains("购买时长30分钟"));
    }
}
