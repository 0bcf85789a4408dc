/*
 * Single callback that delivers a VipInfo for display.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.VipInfo;

public interface VipInfoView extends ViewCallback {
    void showVipInfo(VipInfo info); // 显示VIP信息
}
