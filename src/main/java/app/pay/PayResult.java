/*
 * The three values are read once from the map in the constructor; a key that is absent makes its
 * getter return null.
 */
package app.pay;

import java.util.Map;

/**
 * The map an Alipay payment returns (PayTask.payV2): resultStatus ("9000" = paid), result and memo.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(Map<String, String> rawResult) {
        // Later changes to rawResult are not seen. A null map throws when the first value is read.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
