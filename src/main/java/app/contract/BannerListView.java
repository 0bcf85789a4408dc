/*
 * Single callback that delivers a list of BannerInfo entries to the view.
 */
package app.contract;

import app.base.ViewCallback;

import com.renvenia.model.entity.BannerInfo;

import java.util.ArrayList;

public interface BannerListView extends ViewCallback {
    void showBannerList(ArrayList<BannerInfo> list); // 显示横幅列表
}
