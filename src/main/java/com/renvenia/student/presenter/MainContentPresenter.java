/*
 * Serves the main content screen with a profile request, a background deletion of the storage
 * directory, and a background scan that tells the view whether any message has status "1". Only
 * the scan's result, posted as MSG_GET_MESSAGE_SUCCESS with a Boolean, has a case in
 * processMainHandleMessage.
 */
package com.renvenia.student.presenter;

import android.os.Message;

import com.renvenia.common.base.BasePresenter;
import com.renvenia.common.net.IApiRequestCallback;
import com.renvenia.common.resource.FileUtils;
import app.storage.FilePaths;
import com.renvenia.common.utils.AsyncTaskUtils;
import com.renvenia.model.entity.MessageInfo;
import com.renvenia.model.manager.MessageManager;
import com.renvenia.model.manager.UserManager;
import com.renvenia.student.interfaceview.IMainContentView;

import java.io.File;
import java.util.ArrayList;

public class MainContentPresenter extends BasePresenter<IMainContentView> {

    private static final int MSG_GET_TIME_SUCCESS = 0x0111;
    private static final int MSG_GET_MESSAGE_SUCCESS = 0x0112;

    public MainContentPresenter(IMainContentView view) {
        super.attachView(view);
    }

    @Override
    protected void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what){
            case MSG_GET_MESSAGE_SUCCESS:
                // In the code here only getAllMessage posts this code, always with a Boolean.
                mvpView.getMessageInfo((Boolean) msg.obj);
                break;
            default:
                break;
        }
    }

    public void getUserProfile(){
        UserManager.getInstance().getUserProfile(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                if(result == null)
                    return;
                sendMainHandlerMessage(MSG_GET_TIME_SUCCESS, result);
            }

            @Override
            public void onResponseError(String msg) {
                sendMainHandlerMessage(-101, msg);
            }

            @Override
            public void onFail() {
                sendMainHandlerMessage(-101, "获取信息失败");
            }
        });
    }

    public void deleteQuestionPic() {
        // Handed to AsyncTaskUtils. Any exception from the deletion is caught and dropped, so the
        // view is told of neither success nor failure.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.deleteFileDirectory(new File(
                            FilePaths.getStorageDir()));
                } catch (Exception e) {

                }
            }
        });

    }

    public void sendMessage() {
        MessageManager.sendMessage(new IApiRequestCallback() {
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onResponseError(String msg) {

            }

            @Override
            public void onFail() {

            }
        });
    }

    public void getAllMessage(){
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Both lists are read inside the runnable; if either is null the scan ends without
                // posting, so the view keeps its earlier state.
                ArrayList<MessageInfo> userMessage = MessageManager.getUserMessage();
                ArrayList<MessageInfo> systemMessage = MessageManager.getSystemMessage();
                if(userMessage == null || systemMessage == null)
                    return;
                // User messages are checked first, then system ones, and the first status of "1"
                // posts true and stops. For example, user statuses "0","0" and system "1" post
                // true only after the whole user list has been scanned. A null status would throw
                // here.
                for(MessageInfo info : userMessage){
                    if(info.status.equals("1")){
                        sendMainHandlerMessage(MSG_GET_MESSAGE_SUCCESS, true);
                        return;
                    }
                }
                for(MessageInfo info : systemMessage){
                    if(info.status.equals("1")){
                        sendMainHandlerMessage(MSG_GET_MESSAGE_SUCCESS, true);
                        return;
                    }
                }
                // Reached only when neither list holds a "1", including when both are empty.
                sendMainHandlerMessage(MSG_GET_MESSAGE_SUCCESS, false);
            }
        });
    }
}
