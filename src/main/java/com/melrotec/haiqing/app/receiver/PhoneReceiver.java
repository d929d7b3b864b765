package com.melrotec.haiqing.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Tells the listener when a call begins (an outgoing call, ringing or off hook) and when the phone is idle again.
 */
public class PhoneReceiver extends BroadcastReceiver {
    private PausePhoneListener listener;

    public void setPausePhoneListener(PausePhoneListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before a listener is set are dropped.
        if (listener == null) return;
        // An outgoing call carries no state extra, so it counts as a call at once.
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            listener.isCallState(true);
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Ringing and off hook both count as a call; a broadcast without a state is ignored.
        if (state != null) listener.isCallState(!TelephonyManager.EXTRA_STATE_IDLE.equals(state));
    }

    public interface PausePhoneListener {
        void isCallState(boolean isCall);
    }
}
