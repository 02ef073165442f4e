/*
 * Reports the privacy mode of an activity that implements IPrivacyModeHolder, and false for any
 * other activity.
 */
package atws.shared.util;

import android.app.Activity;

import atws.shared.ui.component.IPrivacyModeHolder;

public abstract class PrivacyUtil {

    public static boolean isPrivacyMode(Activity activity) {
        if (activity instanceof IPrivacyModeHolder) {
            return ((IPrivacyModeHolder)activity).privacyMode();
        }
        return false;
    }
}
