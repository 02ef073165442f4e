package atws.shared.activity.config;

import android.content.Context;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;

import java.util.List;

/**
 * Builds settings screens from lists of PrefHolder: categories (with their child entries) and
 * entries with a tinted icon.
 */
public class SettingsBuilder {
    public enum SettingType {
        CATEGORY,
        TINTED
    }

    /** One entry of a settings screen. */
    public static class PrefHolder {
        public final String m_key;
        public final String m_title;
        public final String m_summary;
        public final Integer m_icon;
        public final Integer m_layout;
        public final SettingType m_type;
        /** Entries of a category. */
        public List<PrefHolder> m_childPrefs;

        /**
         * @param icon   drawable id, or null
         * @param layout layout id of the entry, or null for the default one
         */
        public PrefHolder(String key, String title, String summary, Integer icon, Integer layout, SettingType type) {
            m_key = key;
            m_title = title;
            m_summary = summary;
            m_icon = icon;
            m_layout = layout;
            m_type = type;
        }

        public PrefHolder(String key, String title, Integer icon, SettingType type) {
            this(key, title, null, icon, null, type);
        }
    }

    /** Adds the entries (and the children of categories) to the group, in list order. */
    public static void addSettings(Context context, PreferenceGroup group, List<PrefHolder> prefs) {
        for (PrefHolder holder : prefs) {
            Preference pref = holder.m_type == SettingType.CATEGORY ? new PreferenceCategory(context) : new TintedPreference(context);
            pref.setKey(holder.m_key);
            pref.setTitle(holder.m_title);
            pref.setSummary(holder.m_summary);
            pref.setIconSpaceReserved(holder.m_icon != null);
            if (holder.m_icon != null) {
                pref.setIcon(holder.m_icon);
            }
            if (holder.m_layout != null) {
                pref.setLayoutResource(holder.m_layout);
            }
            pref.setPersistent(false);
            group.addPreference(pref);
            if (pref instanceof PreferenceGroup && holder.m_childPrefs != null) {
                addSettings(context, (PreferenceGroup) pref, holder.m_childPrefs);
            }
        }
    }
}
