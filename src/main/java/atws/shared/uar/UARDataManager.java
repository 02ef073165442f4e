package atws.shared.uar;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * The user access rights (UAR) of the logged in user: which of the UserAccessRight the user has
 * been granted. Until rights are set no right is granted.
 */
public enum UARDataManager {
    INSTANCE;

    private volatile Set<UserAccessRight> m_grantedRights = Collections.emptySet();

    /**
     * Replaces the granted rights with the given ones; null grants none.
     */
    public void grantedRights(Collection<UserAccessRight> rights) {
        m_grantedRights = (rights == null || rights.isEmpty())
                ? Collections.<UserAccessRight>emptySet()
                : Collections.unmodifiableSet(EnumSet.copyOf(rights));
    }

    /**
     * @return true when the user has been granted the right.
     */
    public boolean checkPermission(UserAccessRight right) {
        return right != null && m_grantedRights.contains(right);
    }
}
