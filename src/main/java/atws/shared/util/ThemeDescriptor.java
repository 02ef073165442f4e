package atws.shared.util;

import android.content.Context;

import atws.shared.persistent.Config;

import control.AllowedFeatures;

/**
 * One theme a screen may use and when it applies: light (0) or dark (1) base, inverted tick
 * colours or not, impact build or not. getTheme picks the one for the current settings.
 */
public class ThemeDescriptor {
    public static final int LIGHT = 0;
    public static final int DARK = 1;

    private final int m_themeId;
    private final int m_baseTheme;
    private final boolean m_inverted;
    private final boolean m_impact;

    public ThemeDescriptor(int themeId, int baseTheme, boolean inverted, boolean impact) {
        m_themeId = themeId;
        m_baseTheme = baseTheme;
        m_inverted = inverted;
        m_impact = impact;
    }

    public int themeId() {
        return m_themeId;
    }

    public int baseTheme() {
        return m_baseTheme;
    }

    public boolean inverted() {
        return m_inverted;
    }

    public boolean impact() {
        return m_impact;
    }

    /**
     * The theme whose descriptor matches the current light/dark base, inverted tick colours and
     * build; failing that, the first one of the current base; failing that, the first one (0 when
     * none is given).
     */
    public static int getTheme(Context context, ThemeDescriptor... descriptors) {
        if (descriptors == null || descriptors.length == 0) {
            return 0;
        }
        int base = TwsThemeUtils.isDarkTheme(context) ? DARK : LIGHT;
        boolean inverted = Config.INSTANCE.invertedTickColors();
        boolean impact = AllowedFeatures.impactBuild();
        ThemeDescriptor sameBase = null;
        for (ThemeDescriptor descriptor : descriptors) {
            if (descriptor.m_baseTheme == base) {
                if (descriptor.m_inverted == inverted && descriptor.m_impact == impact) {
                    return descriptor.m_themeId;
                }
                if (sameBase == null) {
                    sameBase = descriptor;
                }
            }
        }
        return (sameBase != null ? sameBase : descriptors[0]).m_themeId;
    }
}
