/*
 * Exposes the running Application and its platform object, plus a start-up check. It also covers
 * push handling, starting push with a scheduled job and returning the connection handler. Finally,
 * it registers broadcast receivers with a flag that says whether to unregister.
 */
package atws.shared.interfaces;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import atws.shared.app.BaseTwsPlatform;

import com.ibpush.service.IPushScheduledJob;
import com.ibpush.service.PushConnectionHandler;

public interface ITwsApp {

    BaseTwsPlatform twsPlatform();

    Application instance();

    boolean correctStartUp();

    void startPushIfNeeded(IPushScheduledJob lockoutJob);

    PushConnectionHandler pushHandler();

    void registerReceiverApiIndependently(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, boolean unregisterReceiver);
}
