/*
 * Resolves which flavour runs: a value set through currentApp(AppType) wins; otherwise each call
 * decides again from the system property or AllowedFeatures.impactBuild(), without storing the
 * result.
 */
package control;

/**
 * Flavour of the running app. Set once at start; the system property APP_TYPE_PROPERTY may name it.
 */
public enum AppType {
    MAIN(true),
    IMPACT(false);

    public static final String APP_TYPE_PROPERTY = "atws.appType";

    private static volatile AppType s_current;

    private final boolean m_bulletinsAllowed;

    AppType(boolean bulletinsAllowed) {
        m_bulletinsAllowed = bulletinsAllowed;
    }

    public boolean bulletinsAllowed() {
        return m_bulletinsAllowed;
    }

    public static AppType currentApp() {
        AppType current = s_current;
        if (current == null) {
            String name = System.getProperty(APP_TYPE_PROPERTY);
            // The property is matched ignoring case, so "impact" gives IMPACT; any other or
            // missing name gives MAIN unless impactBuild is set.
            current = IMPACT.name().equalsIgnoreCase(name) || control.AllowedFeatures.impactBuild() ? IMPACT : MAIN;
        }
        return current;
    }

    public static void currentApp(AppType type) {
        s_current = type;
    }
}
