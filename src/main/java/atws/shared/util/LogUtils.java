/*
 * Routes log messages to the app's S logger once the platform or the Log instance exists, and
 * otherwise to Android's Log with the tag aTws.
 */
package atws.shared.util;

import atws.shared.app.BaseTwsPlatform;

import com.ib.ibkey.model.IbKeyBaseTransactionModel;

import utils.Log;
import utils.S;

public abstract class LogUtils {

    public static void logMessage(String msg) {
        logMessage(msg, false);
    }

    public static void logMessage(String msg,
                                  boolean force) {
        if (BaseTwsPlatform.twsPlatform() != null || Log.instance() != null) {
            // Info messages reach the app log only when verbose IbKey logging is on or force is
            // set; the Android fallback always logs them.
            if (IbKeyBaseTransactionModel.moreLogs() || force) {
                S.log(msg, true);
            }
        } else {
            android.util.Log.i("aTws", msg);
        }
    }

    public static void logError(String msg,
                                Throwable th) {
        if (BaseTwsPlatform.twsPlatform() != null || Log.instance() != null) {
            // When a throwable is given, it is passed along so its stack trace is logged.
            if (th != null) {
                S.err(msg, th);
            } else {
                S.err(msg);
            }
        } else {
            if (th != null) {
                android.util.Log.e("aTws", msg, th);
            } else {
                android.util.Log.e("aTws", msg);
            }
        }
    }
}
