package atws.util;

/**
 * Describes a root screen: the screen the app returns to. The last root screen shown is
 * remembered; CLEANER is the description of screens that forget it (login, startup).
 */
public class RootActivityDescription {
    public static final RootActivityDescription CLEANER = new RootActivityDescription((Class) null);

    private static RootActivityDescription s_rootActivity;

    private final Class m_activityClass;
    private final String m_title;

    public RootActivityDescription(Class activityClass) {
        m_activityClass = activityClass;
        m_title = null;
    }

    public RootActivityDescription(String title) {
        m_activityClass = null;
        m_title = title;
    }

    public Class activityClass() {
        return m_activityClass;
    }

    public String title() {
        return m_title;
    }

    public static RootActivityDescription rootActivity() {
        return s_rootActivity;
    }

    /**
     * Remembers the description as the current root; CLEANER clears it.
     */
    public static void rootActivity(RootActivityDescription description) {
        s_rootActivity = description == CLEANER ? null : description;
    }

    public static void clearRootActivity() {
        s_rootActivity = null;
    }

    @Override
    public String toString() {
        return "RootActivityDescription[" + (m_activityClass != null ? m_activityClass.getName() : m_title) + "]";
    }
}
