package atws.shared.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import atws.shared.persistent.BasePersistentStorage;

import utils.S;

/**
 * The process's default handler for uncaught exceptions: logs the exception, then hands it to the
 * handler that was installed before (which ends the process). Also restarts the app through its
 * launcher activity.
 */
public class TwsUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final long RESTART_DELAY_MS = 300;

    public final Thread.UncaughtExceptionHandler m_previous;

    private TwsUncaughtExceptionHandler(Thread.UncaughtExceptionHandler previous) {
        m_previous = previous;
    }

    /**
     * Makes this the default handler. Installing again keeps the one already installed.
     */
    public static void install() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof TwsUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new TwsUncaughtExceptionHandler(current));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        S.err("Uncaught exception in thread " + thread.getName(), throwable);
        if (m_previous != null) {
            m_previous.uncaughtException(thread, throwable);
        }
    }

    public static void restartApp(boolean killProcess) {
        restartApp(killProcess, null);
    }

    /**
     * Starts the launcher activity anew in a fresh task, with the given intent data (may be null).
     * With killProcess the platform is destroyed and the process ended; the launcher then starts a
     * moment later in a new process.
     */
    public static void restartApp(boolean killProcess, Uri data) {
        Context context = BasePersistentStorage.context();
        if (context == null) {
            S.err("TwsUncaughtExceptionHandler.restartApp: no application context");
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            S.err("TwsUncaughtExceptionHandler.restartApp: the app has no launcher activity");
            return;
        }
        intent.setData(data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (killProcess) {
            PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RESTART_DELAY_MS, pending);
            BaseTwsPlatform platform = BaseTwsPlatform.twsPlatform();
            if (platform != null) {
                platform.destroyApp(true);
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        } else {
            context.startActivity(intent);
        }
    }
}
