/*
 * Supplies empty bodies for the five remote-invitation callbacks of the RTM call listener, so a
 * subclass overrides only the ones it needs. The class stays abstract, so any other listener
 * methods are left to subclasses.
 */
package app.chat.rtc;

import io.agora.rtm.RemoteInvitation;
import io.agora.rtm.RtmCallEventListener;

/**
 * 文件名称: rtm呼叫邀请的回调
 * 功能描述: rtm呼叫邀请的回调
 */
public abstract class RemoteInvitationAdapter implements RtmCallEventListener {
    @Override
    public void onRemoteInvitationReceived(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationAccepted(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {

    }

    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {

    }
}
