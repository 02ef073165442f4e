package atws.shared.intro;

/**
 * Intro which is marked done on a clean install unless it is forced to show there.
 */
public class NewIntroDescriptor extends IntroDescriptor {
    public final boolean m_forceShowOnCleanInstall;

    public NewIntroDescriptor(String id) {
        this(id, false);
    }

    public NewIntroDescriptor(String id, boolean forceShowOnCleanInstall) {
        super(id);
        m_forceShowOnCleanInstall = forceShowOnCleanInstall;
    }

    /**
     * With forceShowOnCleanInstall the descriptor starts STATE_CAN_BE_SHOWN even on a clean
     * install.
     */
    @Override public void applyDefaults(boolean cleanInstall) {
        super.applyDefaults(m_forceShowOnCleanInstall ? false : cleanInstall);
    }
}
