/*
 * Holds one process-wide RTM client and forwards its connection-state and text-message events to
 * every registered listener, in the order they were added. init creates the client, and until it
 * runs getClient returns null. The client's other events arrive in the handler and are not
 * forwarded.
 */
package app.chat.rtc2;

import android.content.Context;
import android.util.Log;

import com.renvenia.unit.BaseAppApplication;

import app.util.AppUtils;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RtmClientManager {

    public final static String TAG = "";
    public RtmClient client;
    public List<RtmClientListener> listeners = new ArrayList<>();
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    public static RtmClientManager instance;

    public static RtmClientManager getInstance() {
        if (instance == null) {
            instance = new RtmClientManager();
        }
        return instance;

    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * The app id comes from the application object. If createInstance throws, the stack trace is
     * logged and then rethrown inside a RuntimeException message.
     */
    public void init(Context context) {
        BaseAppApplication app = BaseAppApplication.getInstance();
        String appId = app.getAgoraAppId();

        try {
            client = RtmClient.createInstance(AppUtils.getContext(), appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int i, int i1) {
                    for (RtmClientListener listener : listeners) {
                        listener.onConnectionStateChanged(i, i1);
                    }
                }

                @Override
                public void onMessageReceived(RtmMessage rtmMessage, String s) {
                    for (RtmClientListener listener : listeners) {
                        listener.onMessageReceived(rtmMessage, s);
                    }
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage rtmImageMessage, String s) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage rtmFileMessage, String s) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress rtmMediaOperationProgress, long l) {

                }

                @Override
                public void onTokenExpired() {

                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> map) {

                }
            });
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtm sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    public RtmClient getClient() {
        return client;
    }

    /**
     * There is no duplicate check: a listener added twice gets each event twice, and
     * removeListener removes only one copy.
     */
    public void addListener(RtmClientListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RtmClientListener listener) {
        listeners.remove(listener);
    }

}
