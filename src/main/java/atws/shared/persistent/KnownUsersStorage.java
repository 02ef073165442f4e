package atws.shared.persistent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Known (already logged in) users, kept in the shared store by SharedPersistentStorage.
 */
public final class KnownUsersStorage {
    private KnownUsersStorage() {
    }

    /**
     * The login names of one user: the login itself plus, optionally, other names of the same user
     * (paper account name or alias).
     */
    public static class KnownLoginUserHolder {
        public final List<String> m_logins = new ArrayList<>();

        public KnownLoginUserHolder(String login) {
            m_logins.add(login);
        }

        /**
         * Adds the login unless the holder has it already.
         */
        public void addMissingLogin(String login) {
            if (login != null && !m_logins.contains(login)) {
                m_logins.add(login);
            }
        }

        public List<String> logins() {
            return Collections.unmodifiableList(m_logins);
        }

        @Override
        public String toString() {
            return "KnownLoginUserHolder" + m_logins;
        }
    }
}
