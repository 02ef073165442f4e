package atws.shared.intro;

import atws.shared.persistent.BasePersistentStorage;

/**
 * The intros that present new features of the app (e.g. FRAC_SHARES, the fractional shares
 * help), shared by all users of the device. An intro is shown until it is marked done; on a clean
 * install the intros start done, since the features are not new to a new user. The state is kept
 * in the app's preferences (file NewIntroManager.STORAGE_FILE).
 */
public class NewIntroManager extends BaseIntroManager {
    public static final String STORAGE_FILE = "new_intros";
    public static final String FRAC_SHARES = "FRAC_SHARES";

    @Override
    public IntroDescriptorsList createIntroDescriptors() {
        IntroDescriptorsList list = new NewIntroDescriptorsList();
        list.add(new NewIntroDescriptor(FRAC_SHARES));
        return list;
    }

    @Override
    public BasePersistentStorage locatePersistentStorage() {
        return BasePersistentStorage.context() != null ? new Storage() : null;
    }

    @Override
    public void loadIntros(BasePersistentStorage storage, IntroDescriptorsList introDescriptors) {
        if (storage != null) {
            ((Storage) storage).loadIntros(introDescriptors);
        }
    }

    @Override
    public void saveIntros(BasePersistentStorage storage, IntroDescriptorsList introDescriptors) {
        ((Storage) storage).saveIntros(introDescriptors);
    }

    /** Intros with no stored state get the defaults (done on a clean install). */
    @Override
    public void initIntros(boolean cleanInstall) {
        for (Object o : introDescriptors()) {
            IntroDescriptor descriptor = (IntroDescriptor) o;
            if (descriptor.state() == null || descriptor.state() == IntroDescriptor.State.STATE_INITIAL) {
                descriptor.applyDefaults(cleanInstall);
            }
        }
    }

    /** List of NewIntroDescriptor's. */
    public static class NewIntroDescriptorsList extends IntroDescriptorsList {
    }

    /** The intros' state as IntroStorage's JSON in a preferences file of its own. */
    public static class Storage extends BasePersistentStorage {
        private static final String INTROS = "intros";

        public Storage() {
            super(STORAGE_FILE);
        }

        public void loadIntros(IntroDescriptorsList introDescriptors) {
            IntroStorage introStorage = new IntroStorage();
            introStorage.decode(getString(INTROS, null));
            introStorage.loadIntros(introDescriptors);
        }

        public void saveIntros(IntroDescriptorsList introDescriptors) {
            IntroStorage introStorage = new IntroStorage();
            introStorage.saveIntros(introDescriptors);
            putString(INTROS, introStorage.encode());
        }
    }
}
