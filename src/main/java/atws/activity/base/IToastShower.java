/*
 * Shows async toast messages as a bottom sheet or as a snackbar; every message may use a bottom
 * sheet unless an implementer overrides the check.
 */
package atws.activity.base;

import android.util.Pair;

import notify.AsyncToastMessage;

public interface IToastShower {
    default boolean allowToShowBottomSheet(AsyncToastMessage theMessage){
        return true;
    }

    void showBottomSheet(AsyncToastMessage theMessage);

    void showSnackBar(String theMessage, String theActionLabel, Pair<Integer, Runnable> theSeverityAction);
}
