package app.chat.listener;

import app.base.ViewCallback;

/**
 * 文件名称: 通用的IM回调eventlistener
 * 功能描述: 通用的IM回调eventlistener
 */
public interface ChatEventListener extends ViewCallback {
}
