package atws.shared.activity.base;

import android.content.Context;

import atws.shared.persistent.BasePersistentStorage;

import java.io.File;

/**
 * Where the stored configuration of a user lives on the device, for code that checks whether a
 * user already has stored data (e.g. to tell a known user from a first-time one).
 */
public class ConfigMigrationState {
    private ConfigMigrationState() {
    }

    /**
     * The path of the file that holds the stored data of the user with the given (encrypted) file
     * name: the preferences file that UserPersistentStorage writes for that user. The file exists
     * only once the user's data has been stored.
     */
    public static String createUserFilePath(String userFileName) {
        Context context = BasePersistentStorage.context();
        if (context == null) {
            throw new IllegalStateException("ConfigMigrationState: BasePersistentStorage.initContext() was not called");
        }
        File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
        return new File(prefsDir, "user_" + userFileName + ".xml").getPath();
    }
}
