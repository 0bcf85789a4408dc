package com.renvenia.student.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renvenia.student.R;
import com.renvenia.student.activity.PayAnswerActivity;
import com.renvenia.student.activity.ReChargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** Jobs 15-17: recharge minutes and pay, VIP cards, my orders and pay-by-someone-else. */
public class PayJobsTest extends PayTestBase {

    @Test
    public void rechargeMinutesByAlipayLeavesTheOrderUnpaid() {
        logIn("13900001501", "8");
        ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class).setup().get();
        LinearLayout prices = recharge.findViewById(R.id.price_container);
        waitUntil(() -> prices.getChildCount() == 3);
        assertEquals("初中答疑", ((TextView) recharge.findViewById(R.id.price_tips)).getText().toString());

        prices.getChildAt(1).findViewById(R.id.pay_answer).performClick();
        Intent intent = shadowOf(recharge).getNextStartedActivity();
        PayAnswerActivity pay = Robolectric.buildActivity(PayAnswerActivity.class, intent).setup().get();
        assertEquals("64.8", ((TextView) pay.findViewById(R.id.fanxian)).getText().toString());
        tap(pay.findViewById(R.id.rel_alipay));
        tap(pay.findViewById(R.id.tv_confirm));

        waitUntil(() -> "支付未完成".equals(toast()));
        JsonObject order = lastOrder();
        assertEquals("8", Store.str(order, "moduleType"));
        assertEquals("60", Store.str(order, "minutes"));
        assertEquals("alipay", Store.str(order, "payType"));
        assertEquals(0, Store.num(order, "status"));
    }
}
