package atws.shared.web;

import atws.shared.R;
import atws.shared.i18n.L;

/**
 * The lens web apps (fin lens, impact lens): code name, and the relative URL and title of their
 * settings page.
 */
public enum Lens {
    FIN("fin", "settings", R.string.FIN_LENS_SETTINGS),
    IMPACT("impact", "settings", R.string.IMPACT_LENS_SETTINGS);

    private final String m_codeName;
    private final String m_settingsRelativeURL;
    private final int m_settingsTitleId;

    Lens(String codeName, String settingsRelativeURL, int settingsTitleId) {
        m_codeName = codeName;
        m_settingsRelativeURL = settingsRelativeURL;
        m_settingsTitleId = settingsTitleId;
    }

    public String codeName() {
        return m_codeName;
    }

    public String settingsRelativeURL() {
        return m_settingsRelativeURL;
    }

    public String settingsTitle() {
        return L.getString(m_settingsTitleId);
    }

    /** The lens with the code name (any case), or null. */
    public static Lens byCodeName(String codeName) {
        for (Lens lens : values()) {
            if (lens.m_codeName.equalsIgnoreCase(codeName)) {
                return lens;
            }
        }
        return null;
    }
}
