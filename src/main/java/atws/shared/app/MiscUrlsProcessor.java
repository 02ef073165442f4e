package atws.shared.app;

import atws.shared.persistent.MiscUrlStorage;

import java.util.Map;

/**
 * Takes the misc URLs the server sends (sign-up, continue application, "why us", promotion, FAQ
 * base, and the white-label demo flag), keeps them in MiscUrlStorage for the next start, and lets
 * the UI refresh what depends on them through the notifier the app installs (s_uiNotifier).
 */
public abstract class MiscUrlsProcessor {
    private static final String WL_DEMO_ALLOWED = "wl_demo_allowed";

    /** Run after new misc URLs were stored; set by the app, may be null. */
    protected static Runnable s_uiNotifier;

    /**
     * Stores the received URLs (key to URL; an empty URL removes the stored one) and notifies the
     * UI.
     */
    public static void process(Map<String, String> urls) {
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            String value = entry.getValue();
            if (WL_DEMO_ALLOWED.equals(entry.getKey())) {
                MiscUrlStorage.isWhiteLabeledDemoAllowed(Boolean.parseBoolean(value));
            } else {
                MiscUrlStorage.url(entry.getKey(), value == null || value.isEmpty() ? null : value);
            }
        }
        Runnable notifier = s_uiNotifier;
        if (notifier != null) {
            notifier.run();
        }
    }
}
