/*
 * Single callback that delivers a list of VipPurchaseInfo entries.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VipPurchaseInfo;

import java.util.ArrayList;

public interface VipPurchaseView extends ViewCallback {
    void showVipPurchaseList(ArrayList<VipPurchaseInfo> list); // 显示VIP购买列表
}
