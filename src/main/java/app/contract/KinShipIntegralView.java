/*
 * Gets KinShipIntegralInfo lists, one for a summary and one for records, plus a no-argument
 * no-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.KinShipIntegralInfo;

import java.util.ArrayList;

public interface KinShipIntegralView extends ViewCallback {
    void showIntegralSummary(ArrayList<KinShipIntegralInfo> list); // 显示汇总积分
    void showIntegralRecords(ArrayList<KinShipIntegralInfo> list); // 显示积分记录
    void showKinShipEmpty();
}
