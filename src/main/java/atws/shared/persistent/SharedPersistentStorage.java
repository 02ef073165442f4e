package atws.shared.persistent;

import java.util.HashSet;
import java.util.Set;

/**
 * Store shared by all users of the device (not tied to a login): the known users list and the
 * data of shared demo users.
 */
public class SharedPersistentStorage extends BasePersistentStorage implements IPersistentStorage {
    private static final String KNOWN_USERS = "knownUsers";
    private static final SharedPersistentStorage s_instance = new SharedPersistentStorage();

    public SharedPersistentStorage() {
        super("shared_storage");
    }

    public static SharedPersistentStorage instance() {
        return s_instance;
    }

    /**
     * A user is first time when none of the holder's login names is stored as known.
     */
    public synchronized boolean isFirstTimeUser(KnownUsersStorage.KnownLoginUserHolder userHolder) {
        Set<String> known = prefs().getStringSet(KNOWN_USERS, null);
        if (known == null) {
            return true;
        }
        for (String login : userHolder.logins()) {
            if (known.contains(login)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores every login name of the holder that is not known yet.
     */
    public synchronized void addKnownUserIfNeeded(KnownUsersStorage.KnownLoginUserHolder userHolder) {
        Set<String> stored = prefs().getStringSet(KNOWN_USERS, null);
        // The set returned by SharedPreferences must not be modified, so a copy is written.
        Set<String> known = stored == null ? new HashSet<String>() : new HashSet<>(stored);
        if (known.addAll(userHolder.logins())) {
            prefs().edit().putStringSet(KNOWN_USERS, known).apply();
        }
    }
}
