package utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * The A/B features the REST feature service allows for the user (by name), as received; a feature
 * not received is off.
 */
public class FeaturesHelper {
    private static final FeaturesHelper s_instance = new FeaturesHelper();

    private final Map<String, Boolean> m_features = new TreeMap<>();

    public static FeaturesHelper instance() {
        return s_instance;
    }

    /** Replaces the features with the received ones. */
    public synchronized void features(Map<String, Boolean> features) {
        m_features.clear();
        if (features != null) {
            m_features.putAll(features);
        }
    }

    public synchronized boolean allowed(String feature) {
        return Boolean.TRUE.equals(m_features.get(feature));
    }

    /** White-branded builds show the FAQ in the browser. */
    public boolean showFaqBrowserWB() {
        return allowed("show_faq_browser_wb");
    }

    public boolean twsFriendReferralAllowed() {
        return allowed("tws_friend_referral");
    }

    public boolean impactFriendReferralAllowed() {
        return allowed("impact_friend_referral");
    }

    /** The allowed features' names, comma separated (for web-app URLs). */
    public synchronized String writeAllowedAbFeatures() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> e : m_features.entrySet()) {
            if (Boolean.TRUE.equals(e.getValue())) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(e.getKey());
            }
        }
        return sb.toString();
    }
}
