package utils;

import android.util.Log;

import com.connection.util.BaseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * App-wide logger and check helper. Messages go to the Android log under the tag "aTws":
 * log -> info, debug -> debug, warning -> warn, err -> error.
 * <p>
 * Debug and extended logging follow the log level set for the tag
 * (e.g. {@code adb shell setprop log.tag.aTws VERBOSE}): DEBUG enables debug, VERBOSE enables
 * both debug and extended logging.
 * <p>
 * The last {@value #LOG_BUFFER_LINES} lines written are also kept in memory, so that the log can
 * be sent to the server on request ({@link #recentLog()}).
 * <p>
 * The null checks are those of {@link BaseUtils}.
 */
public class S {
    public static final String TAG = "aTws";
    public static final int LOG_BUFFER_LINES = 2000;

    private static final ArrayDeque<String> s_logBuffer = new ArrayDeque<>();
    private static final SimpleDateFormat s_logTimeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    /**
     * @return the lines kept in memory, oldest first, one per line.
     */
    public static String recentLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (s_logBuffer) {
            for (String line : s_logBuffer) {
                sb.append(line).append('\n');
            }
        }
        return sb.toString();
    }

    private static void keep(char level, String msg, Throwable th) {
        synchronized (s_logBuffer) {
            if (s_logBuffer.size() >= LOG_BUFFER_LINES) {
                s_logBuffer.pollFirst();
            }
            String line = s_logTimeFormat.format(new Date()) + " " + level + " " + msg;
            if (th != null) {
                line += "\n" + Log.getStackTraceString(th);
            }
            s_logBuffer.addLast(line);
        }
    }

    // ---------------------------------------------------------------- logging

    public static boolean debugEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static boolean extLogEnabled() {
        return Log.isLoggable(TAG, Log.VERBOSE);
    }

    public static void log(String msg) {
        keep('I', String.valueOf(msg), null);
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * The Android log is the only sink, so messages for the external log and the others end up in
     * the same place.
     */
    public static void log(String msg, boolean onlyExternal) {
        keep('I', String.valueOf(msg), null);
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        keep('D', String.valueOf(msg), null);
        Log.d(TAG, String.valueOf(msg));
    }

    public static void warning(String msg) {
        keep('W', String.valueOf(msg), null);
        Log.w(TAG, String.valueOf(msg));
    }

    public static void err(String msg) {
        keep('E', String.valueOf(msg), null);
        Log.e(TAG, String.valueOf(msg));
    }

    public static void err(String msg, Throwable th) {
        keep('E', String.valueOf(msg), th);
        Log.e(TAG, String.valueOf(msg), th);
    }

    public static void err(Throwable th) {
        keep('E', String.valueOf(th), th);
        Log.e(TAG, String.valueOf(th), th);
    }

    // ---------------------------------------------------------------- checks

    public static boolean isNull(CharSequence s) {
        return BaseUtils.isNull(s);
    }

    public static boolean isNull(String s) {
        return BaseUtils.isNull(s);
    }

    public static boolean isNull(Collection c) {
        return BaseUtils.isNull(c);
    }

    public static boolean isNull(Map m) {
        return BaseUtils.isNull(m);
    }

    public static boolean isNull(Object[] arr) {
        return BaseUtils.isNull(arr);
    }

    public static boolean isNull(int value) {
        return BaseUtils.isNull(value);
    }

    public static boolean isNull(long value) {
        return BaseUtils.isNull(value);
    }

    public static boolean isNull(Object o) {
        return BaseUtils.isNull(o);
    }

    public static boolean isNotNull(CharSequence s) {
        return BaseUtils.isNotNull(s);
    }

    public static boolean isNotNull(String s) {
        return BaseUtils.isNotNull(s);
    }

    public static boolean isNotNull(Collection c) {
        return BaseUtils.isNotNull(c);
    }

    public static boolean isNotNull(Map m) {
        return BaseUtils.isNotNull(m);
    }

    public static boolean isNotNull(Object[] arr) {
        return BaseUtils.isNotNull(arr);
    }

    public static boolean isNotNull(Object o) {
        return BaseUtils.isNotNull(o);
    }

    public static String notNull(String s) {
        return BaseUtils.notNull(s);
    }

    public static CharSequence notNull(CharSequence s) {
        return BaseUtils.notNull(s);
    }

    /**
     * Null-safe, case-insensitive comparison: two nulls are equal.
     */
    public static boolean equalsIgnoreCase(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equalsIgnoreCase(s2);
    }

    // ---------------------------------------------------------------- unboxing

    public static boolean safeUnbox(Boolean value, boolean defValue) {
        return value != null ? value : defValue;
    }

    public static int safeUnbox(Integer value, int defValue) {
        return value != null ? value : defValue;
    }

    public static long safeUnbox(Long value, long defValue) {
        return value != null ? value : defValue;
    }

    public static double safeUnbox(Double value, double defValue) {
        return value != null ? value : defValue;
    }
}
