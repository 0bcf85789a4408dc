/*
 * Base presenter holding a view attached by attachView and cleared by detachView. Messages sent
 * through its main-thread Handler reach processMainHandleMessage. When a view is attached, each
 * message first hides its loading state, and an API error message shows its text as a toast.
 * Subclasses add cases for their own codes.
 */
package com.renvenia.common.base;

import android.os.Handler;
import android.os.Message;

/**
 * Presenter基类
 */
public class BasePresenter<V> {

    /**
     * Reserved negative what codes, so they stay apart from codes that subclasses pick.
     */
    protected static final int msg_what_exception=-100;
    protected static final int msg_what_api_request_error=-101;
    public V mvpView;

    /**实例化mHandler*/
    private final Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            processMainHandleMessage(msg);
        }
    };
    /**
     * presenter绑定View
     */
    public void attachView(V mvpView){
        this.mvpView=mvpView;
    }
    /**
     * 解绑View
     */
    public void detachView(){
        mvpView=null;
    }


    /**
     * 返回handler
     * @return
     */
    public Handler getMainHandler(){
        return mHandler;
    }

    /**
     * 发送handler消息
     * @param what
     * @param obj
     */
    protected void sendMainHandlerMessage(int what,Object obj){
        Message msg = getMainHandler().obtainMessage();
        msg.what = what;
        msg.obj = obj;
        getMainHandler().sendMessage(msg);
    }

    /**
     * 发送handler消息(延迟)
     * @param what
     * @param time
     */
    protected void sendMainHandlerMessageDelayed(int what,long time){
        Message msg = getMainHandler().obtainMessage();
        msg.what = what;
        msg.obj = time;
        getMainHandler().sendMessageDelayed(msg,time);
    }

    /**
     * 处理MainHandlerMessage消息
     * @param msg
     */
    protected void processMainHandleMessage(Message msg){
        // After detachView the message is dropped with its code zeroed, so an override that calls
        // super must not rely on msg.what afterwards.
        if(null==mvpView){
            msg.what = 0;
            return;
        }
        ((BaseView)mvpView).hideLoading();
        switch (msg.what){
            //请求错误
            case msg_what_api_request_error:
                ((BaseView)mvpView).showToast((String)msg.obj);
                break;
            default:
                break;
        }
}
}
