package atws.shared.ibpush;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import com.ibpush.service.PushConnectionHandler;

/**
 * The app's handler of the push service connection. The connection stays open in the background
 * only while the system leaves the app out of battery optimization, so the login screen asks the
 * user once for that exemption.
 */
public class TwsPushConnectionHandler extends PushConnectionHandler {
    private static volatile boolean s_ignoreBatteryOptimizationRequested;

    /** True when the system leaves the app out of battery optimization. */
    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    /** True when the app may ask for the exemption (it declares the permission to). */
    private static boolean mayRequestIgnoreBatteryOptimization(Context context) {
        return context.checkSelfPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    /** One line for the log on what decides the battery optimization request. */
    public static String collectIgnoreBatteryOptimizationDebugInfo(Context context) {
        return "ignoring=" + isIgnoringBatteryOptimizations(context)
                + " mayRequest=" + mayRequestIgnoreBatteryOptimization(context)
                + " requested=" + s_ignoreBatteryOptimizationRequested;
    }

    /**
     * True when the request to leave the app out of battery optimization is to be shown now: the
     * app is not exempted yet, may ask, and has not asked in this run (unless askAgain). A true
     * answer counts as asked.
     */
    public static boolean needsToDisplayRequestIgnoreBatteryOptimizationIfNeeded(Context context, boolean askAgain) {
        if (isIgnoringBatteryOptimizations(context) || !mayRequestIgnoreBatteryOptimization(context)) {
            return false;
        }
        if (s_ignoreBatteryOptimizationRequested && !askAgain) {
            return false;
        }
        s_ignoreBatteryOptimizationRequested = true;
        return true;
    }

    /** The system screen where the user exempts the app from battery optimization. */
    public static Intent requestIgnoreBatteryOptimizationIntent(Context context) {
        return new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + context.getPackageName()));
    }
}
