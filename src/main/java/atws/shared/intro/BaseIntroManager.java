/*
 * Base for managers that track which introductory screens may still be shown, keeping one
 * descriptor per intro and persisting their states in storage chosen by the subclass. The
 * constructor runs the whole setup in a fixed order: build the descriptor list, find the storage,
 * load saved states into the descriptors, let the subclass apply defaults, then save. Because
 * these abstract methods are called from the base constructor, subclass field initializers have
 * not yet run when they execute.
 */
package atws.shared.intro;

import atws.shared.app.BaseTwsPlatform;
import atws.shared.persistent.BasePersistentStorage;
import atws.shared.persistent.Config;
import atws.shared.persistent.SharedPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;

import com.connection.util.BaseUtils;

/**
 * Manager for introductory screens
 */
public abstract class BaseIntroManager {
    public final IntroDescriptorsList m_introDescriptors;
    public final BasePersistentStorage m_storage;

    public BaseIntroManager() {
        m_introDescriptors = createIntroDescriptors();
        m_storage = locatePersistentStorage();
        loadIntros(m_storage, m_introDescriptors);

        String oldVersion = Config.INSTANCE.lastUpgradeState();
        // A clean install is detected only when the recorded upgrade state equals the NEW_USER
        // code name; a null or any other value counts as an upgrade.
        boolean cleanInstall = BaseUtils.isNotNull(oldVersion)
                && oldVersion.equals(BaseTwsPlatform.UpgradeState.NEW_USER.codeName());
        initIntros(cleanInstall);
        saveState();
    }

    public void saveState() {
        // Storage may be absent, in which case saving is skipped without error.
        if (m_storage != null) {
            saveIntros(m_storage, m_introDescriptors);
        }
    }

    public abstract void saveIntros(BasePersistentStorage storage,
            IntroDescriptorsList introDescriptors);

    public abstract void loadIntros(BasePersistentStorage storage,
            IntroDescriptorsList introDescriptors);

    public abstract IntroDescriptorsList createIntroDescriptors();

    public abstract BasePersistentStorage locatePersistentStorage();

    public abstract void initIntros(boolean cleanInstall);

    /**
     * Every descriptor with a matching id is marked done, and state is saved even when none
     * matched.
     */
    public void markIntroAsDone(String introId) {
        for (IntroDescriptor descriptor : (Iterable<IntroDescriptor>) m_introDescriptors) {
            if (descriptor.id().equals(introId)) {
                descriptor.state(IntroDescriptor.State.DONE);
            }
        }
        saveState();
    }

    /**
     * Uses the first descriptor with that id; an unknown id yields false.
     */
    public boolean canBeShown(String introId) {
        for (IntroDescriptor descriptor : (Iterable<IntroDescriptor>) m_introDescriptors) {
            if (descriptor.id().equals(introId)) {
                return descriptor.canBeShown();
            }
        }
        return false;
    }

    public IntroDescriptorsList introDescriptors() {
        return m_introDescriptors;
    }

    public static abstract class UserPersistentIntroManager extends BaseIntroManager {
        @Override
        public UserPersistentStorage locatePersistentStorage() {
            return UserPersistentStorage.storageInstanceGuarded();
        }
    }

    public static abstract class SharedPersistentIntroManager extends BaseIntroManager {
        @Override
        public SharedPersistentStorage locatePersistentStorage() {
            return SharedPersistentStorage.instance();
        }
    }
}
