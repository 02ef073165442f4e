package atws.shared.app;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import utils.S;

/**
 * Usage events of the app. Events are written to the app log (utils.S) with their name and
 * value.
 */
public class Analytics {
    private static final Set<Event> s_loggedEvents = EnumSet.noneOf(Event.class);

    private Analytics() {
    }

    public enum Event {
        SIGN_UP,
        AB_FEATURES,
        EXCEPTION,
        FIREBASE_NEW_TOKEN,
        OPTIONS_TOOLS_OPENED,
        TRADING_PERMISSION_OPTIONS_TAPPED
    }

    public enum Param {
        METHOD("method"),
        ERROR("error");

        private final String m_id;

        Param(String id) {
            m_id = id;
        }

        public String id() {
            return m_id;
        }
    }

    /** Logs the event with its value (e.g. SIGN_UP with "IB" or "WL"). */
    public static void logEvent(Event event, String value) {
        S.log("Analytics: " + event + (value != null ? "=" + value : ""));
    }

    public static void logEvent(Event event) {
        logEvent(event, null);
    }

    /** Logs the event only the first time it happens in this run of the app. */
    public static void logEventIfNeeded(Event event) {
        synchronized (s_loggedEvents) {
            if (!s_loggedEvents.add(event)) {
                return;
            }
        }
        logEvent(event);
    }

    /** Logs the event as an error together with the exception and a message. */
    public static void logCrashlyticsEvent(Event event, Throwable th, String message) {
        S.err("Analytics: " + event + ": " + message, th);
    }

    /**
     * Personal data (e.g. the user name) as it may go into an event: its SHA-256 digest in hex, so
     * events of one user can be matched without the value itself being sent. Null stays null.
     */
    public static String encrypt(String value) {
        if (value == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256; without it nothing personal is sent.
            return "";
        }
    }

    /** Logs the event as an error together with the exception and its parameters. */
    public static void logCrashlyticsEvent(Event event, Throwable th, Map<String, String> params) {
        S.err("Analytics: " + event + ": " + params, th);
    }
}
