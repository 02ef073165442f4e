/*
 * Puts the server build and revision string from the shared Config instance into the given text
 * view.
 */
package atws.shared.activity.storage;

import android.widget.TextView;

import atws.shared.persistent.Config;

public abstract class ConfigurationUtils {
    public static void serverBuildAndRev(TextView serverBuildAndRev) {
        serverBuildAndRev.setText(Config.INSTANCE.serverBuildAndRev());
    }
}
