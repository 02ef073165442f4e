package atws.shared.persistent;

import android.content.Context;
import android.content.SharedPreferences;

import atws.shared.i18n.L;

/**
 * Introductions of order entry features (e.g. one-cancels-another): the "new" badge shows until the
 * user opens the feature; the device remembers it.
 */
public enum OrderEntryIntro {
    OCA("oca");

    private static final String PREFS = "atws.order_entry_intro";

    private final String m_key;

    OrderEntryIntro(String key) {
        m_key = key;
    }

    private static SharedPreferences prefs() {
        return L.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean badgeCanBeShown() {
        return !prefs().getBoolean(m_key + ".badgeHidden", false);
    }

    public void hideNewBadge() {
        prefs().edit().putBoolean(m_key + ".badgeHidden", true).apply();
    }

    /** The introduction is done with: it is not offered again. */
    public void close() {
        prefs().edit().putBoolean(m_key + ".closed", true).apply();
    }

    public boolean isClosed() {
        return prefs().getBoolean(m_key + ".closed", false);
    }
}
