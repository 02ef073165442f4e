package atws.shared.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import atws.shared.i18n.L;

/**
 * Introductions of features shown to the user once (e.g. the trading assistant's invitation).
 * Each remembers on the device whether it was shown; "remind me later" postpones it by
 * REMIND_LATER_MS.
 */
public enum FeatureIntro {
    MTA("mta");

    public static final long REMIND_LATER_MS = 7L * 24 * 60 * 60 * 1000;
    private static final String PREFS = "atws.feature_intro";

    private final String m_key;

    FeatureIntro(String key) {
        m_key = key;
    }

    private static SharedPreferences prefs() {
        return L.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True once the user saw the feature (or its introduction). */
    public boolean isShown() {
        return prefs().getBoolean(m_key + ".shown", false);
    }

    public void markShown() {
        prefs().edit().putBoolean(m_key + ".shown", true).apply();
    }

    /** The introduction comes again after REMIND_LATER_MS. */
    public void showLater() {
        prefs().edit().putLong(m_key + ".showAfter", System.currentTimeMillis() + REMIND_LATER_MS).apply();
    }

    /**
     * True when the introduction is to be shown now: not shown yet and not postponed. A new install
     * is not asked at once: its first look postpones the introduction by REMIND_LATER_MS.
     */
    public boolean isDue() {
        if (!prefs().contains(m_key + ".showAfter")) {
            showLater();
            return false;
        }
        return !isShown() && System.currentTimeMillis() >= prefs().getLong(m_key + ".showAfter", 0);
    }
}
