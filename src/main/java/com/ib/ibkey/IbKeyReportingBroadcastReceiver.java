package com.ib.ibkey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receiver of the in-app broadcast sent when the IB Key state was reported to the server (what
 * the key may do, e.g. its banking features, may then have changed). Registered and unregistered
 * with the app's LocalBroadcastManager.
 */
public abstract class IbKeyReportingBroadcastReceiver extends BroadcastReceiver {
    /** Action of the reporting broadcast. */
    public static final String ACTION_REPORTING = "com.ib.ibkey.REPORTING";

    /** Registers the receiver for the reporting broadcast; unregister it with the LocalBroadcastManager. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_REPORTING));
    }
}
