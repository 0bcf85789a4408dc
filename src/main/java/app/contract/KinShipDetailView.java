/*
 * Single callback that delivers a KinShipDetailInfo for display.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.KinShipDetailInfo;

public interface KinShipDetailView extends ViewCallback {
    void showKinShipDetail(KinShipDetailInfo info); // 显示亲属关系详情
}
