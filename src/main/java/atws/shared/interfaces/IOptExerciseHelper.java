/*
 * Starts a screen from an Activity, given a contract URL string.
 */
package atws.shared.interfaces;

import android.app.Activity;

public interface IOptExerciseHelper {
    void startActivity(Activity activity, String contractUrl);
}
