/*
 * View contract for a profile screen, receiving the profile, the list of special entries and a
 * signal to hide its loading state.
 */
package app.chat.view;

import com.renvenia.model.entity.ProfileInfo;
import com.renvenia.model.entity.SpecialListInfo;

import app.base.ViewCallback;

import java.util.ArrayList;

/**
 * 文件名称: 个人信息
 * 功能描述: 个人信息
 */
public interface ProfileView extends ViewCallback {
    void showProfile(ProfileInfo profileInfo);
    void hideProfileLoading();
    void showSpecialList(ArrayList<SpecialListInfo> infoArrayList);
}
