package utils;

/**
 * Holds the app's ICoreSettings. The Application sets it at start (setInstance); the core code
 * reads it through instance().
 */
public class CoreSettings {
    private static volatile ICoreSettings s_instance;

    private CoreSettings() {
    }

    /**
     * @return the settings set by the app; throws when the app has not set them yet.
     */
    public static ICoreSettings instance() {
        ICoreSettings instance = s_instance;
        if (instance == null) {
            throw new IllegalStateException("CoreSettings: no ICoreSettings set yet");
        }
        return instance;
    }

    public static void setInstance(ICoreSettings instance) {
        s_instance = instance;
    }
}
