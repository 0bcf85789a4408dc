/*
 * Receives an OrderListInfo list or a separate no-argument no-data signal.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.OrderListInfo;

import java.util.ArrayList;

public interface OrderListView extends ViewCallback {
    void showOrderList(ArrayList<OrderListInfo> list); // 显示订单列表
    void showOrderEmpty(); // 显示订单为空（无数据）
}
