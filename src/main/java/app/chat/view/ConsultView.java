/*
 * View contract for the consult screen. It shows and hides loading, and receives the Agora token,
 * the feedback list, consumption details and tips. It is also told of request failures, the end of
 * a call, messages and retries.
 */
package app.chat.view;

import com.renvenia.model.entity.AgoraTokenInfo;
import com.renvenia.model.entity.ConsumeFeedbackListInfo;
import com.renvenia.model.entity.ConsumeInfo;
import com.renvenia.model.entity.IMTipsInfo;

import app.base.ViewCallback;

import java.util.ArrayList;

/**
 * 文件名称: 结束页面
 * 功能描述: 存放结束页面主要的数据
 */
public interface ConsultView extends ViewCallback {
    void showLoading();
    void hideLoadingView();
    void onTokenReceived(AgoraTokenInfo agoraTokenInfo);
    void onFeedbackListLoaded(ConsumeFeedbackListInfo rawData);
    void onConsumeLoaded(ConsumeInfo consumeInfo);
    void showConsultTips(ArrayList<IMTipsInfo> rawData);
    void onConsultRequestFailed();
    void onConsultRequestFailedWithMessage(String msg);
    void onCallEnded();
    void showToast2(String msg);
    void showMessage(String msg);
    void onRetry();
}
