/*
 * Relays telephony call-state changes to a list of observers. One PhoneStateListener is registered
 * with TelephonyManager only while that list is non-empty. observeAutoHangUpForLocalPhone adds or
 * removes an observer, then starts or stops listening to match. The idle state is dropped, so
 * observers hear only ringing and off-hook.
 */
package com.renvenia.unit.netease.compoment;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renvenia.common.utils.CommUtils;
import com.netease.nimlib.sdk.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its observers when the phone rings or a phone call starts (the call state, as
 * TelephonyManager gives it), so a running video call can hang up. The phone is watched only while
 * someone observes.
 */
public class PhoneCallStateObserver {
    private static final PhoneCallStateObserver instance = new PhoneCallStateObserver();

    private final List<Observer<Integer>> observers = new ArrayList<>();
    private PhoneStateListener listener;

    public static PhoneCallStateObserver getInstance() {
        return instance;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        if (register) {
            // Duplicate registrations are ignored, so each observer gets one callback per state
            // change.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
        TelephonyManager telephony = (TelephonyManager) CommUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Listening starts with the first observer and stops after the last one leaves; any other
        // call leaves the listener as it is.
        if (!observers.isEmpty() && listener == null) {
            listener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if (state == TelephonyManager.CALL_STATE_IDLE) {
                        return;
                    }
                    // The loop walks a copy, so an observer that unregisters itself inside onEvent
                    // does not disturb the iteration.
                    for (Observer<Integer> o : new ArrayList<>(observers)) {
                        o.onEvent(state);
                    }
                }
            };
            telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (observers.isEmpty() && listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
            listener = null;
        }
    }
}
