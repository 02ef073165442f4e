package atws.shared.persistent;

/**
 * The misc URLs the server sends (sign-up, continue application, "why us", promotion, FAQ base)
 * and the white-label demo flag, kept in the "misc_urls" preferences file so they are known before
 * the next login. A URL not received yet reads as null; callers then use their fallback.
 */
public class MiscUrlStorage extends BasePersistentStorage {
    public static final String SIGN_UP = "sign_up";
    public static final String CONTINUE_APPLICATION = "continue_application";
    public static final String WHY_IB = "why_ib";
    public static final String PROMOTION = "promotion";
    public static final String FAQ_BASE = "faq_base";
    private static final String WL_DEMO_ALLOWED = "wl_demo_allowed";

    private static final MiscUrlStorage s_instance = new MiscUrlStorage();

    private MiscUrlStorage() {
        super("misc_urls");
    }

    public static String signUpUrl() {
        return url(SIGN_UP);
    }

    public static String continueApplication() {
        return url(CONTINUE_APPLICATION);
    }

    public static String whyIbUrl() {
        return url(WHY_IB);
    }

    public static String promotionUrl() {
        return url(PROMOTION);
    }

    public static String faqBaseUrl() {
        return url(FAQ_BASE);
    }

    public static boolean isWhiteLabeledDemoAllowed() {
        return s_instance.getBoolean(WL_DEMO_ALLOWED, false);
    }

    public static void isWhiteLabeledDemoAllowed(boolean allowed) {
        s_instance.putBoolean(WL_DEMO_ALLOWED, allowed);
    }

    public static String url(String key) {
        return s_instance.getString(key, null);
    }

    /**
     * Stores the URL received for the key; null removes it.
     */
    public static void url(String key, String url) {
        s_instance.putString(key, url);
    }
}
