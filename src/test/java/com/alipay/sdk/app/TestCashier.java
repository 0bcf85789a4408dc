package com.alipay.sdk.app;

import java.util.function.Consumer;

/**
 * Tests only: makes the Alipay stand-in pay. The paying cashier first runs the test's notice (as
 * Alipay would tell the server), then answers 9000; reset puts back the one that never pays.
 */
public final class TestCashier {

    private TestCashier() {
    }

    public static void payAndNotify(Consumer<String> notice) {
        PayTask.cashier = orderInfo -> {
            notice.accept(orderInfo);
            return PayTask.STATUS_PAID;
        };
    }

    public static void reset() {
        PayTask.cashier = orderInfo -> PayTask.STATUS_CANCELLED;
    }
}
