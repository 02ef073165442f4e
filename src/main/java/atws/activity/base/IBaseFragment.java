package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import atws.shared.activity.base.BaseSubscription;

/**
 * What the framework needs from a screen fragment.
 */
public interface IBaseFragment extends IFeedbackProvider {
    Fragment getFragment();

    /**
     * The fragment's activity while it is attached and not finishing, otherwise null.
     */
    Activity getActivityIfSafe();

    String loggerName();

    default Dialog onCreateDialog(int id, Bundle args, Activity activity) {
        return null;
    }

    /**
     * @return true if the dialog was prepared here
     */
    default boolean onPrepareDialog(int id, Dialog dialog, Bundle args) {
        return false;
    }

    default void onResultCancel() {
    }

    default boolean allowThreeDotMenu() {
        return true;
    }

    default boolean allowNotificationsOnToolbar() {
        return true;
    }

    default boolean allowGlobalSearch() {
        return true;
    }

    BaseSubscription getSubscription();

    /** The fragment's activity; null when not attached. Fragments implement it by Fragment.getActivity(). */
    Activity getActivity();

    /** A view of the fragment's view tree; null when the fragment has no view or no such view. */
    default View findViewById(int id) {
        View root = getFragment().getView();
        return root == null ? null : root.findViewById(id);
    }
}
