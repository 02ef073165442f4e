package atws.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.ui.TwsToolbar;

/**
 * What the framework needs from a screen fragment.
 */
public interface IBaseFragment extends IFeedbackProvider, ISubscriptionProvider {
    Fragment getFragment();

    /**
     * The fragment's activity while it is attached and not finishing, otherwise null.
     */
    /** The fragment's activity while it is attached and not finishing; null otherwise. */
    default Activity getActivityIfSafe() {
        Fragment fragment = getFragment();
        Activity activity = fragment != null && fragment.isAdded() ? fragment.getActivity() : null;
        return activity != null && !activity.isFinishing() ? activity : null;
    }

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

    /** Whether the hosting screen shows the impact trade launchpad button over this fragment. */
    default boolean enableImpactTradeLaunchpad() {
        return false;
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

    /**
     * The hosting activity was started again with a new intent (a single-top start); the
     * fragment may take the new extras.
     */
    default void onNewIntent(Intent intent) {
    }

    /**
     * Name of the screen sent with feedback given while this fragment is shown; null leaves the
     * activity's own name.
     */
    default String screenNameForFeedback() {
        return null;
    }

    /** Whether the toolbar offers the privacy mode switch on this screen. */
    default boolean isPrivacyModeToggleEnabled() {
        return true;
    }

    /**
     * The screen is finishing because it was started in a state it cannot work in (e.g.
     * re-created by the system without a session); nothing to do by default.
     */
    default void finishedOnIncorrectStartup() {
    }

    @Override
    BaseSubscription getSubscription();

    FragmentActivity getActivity();

    /**
     * View of the fragment's layout with the id, or null.
     */
    View findViewById(int id);

    /**
     * The state the fragment was created with, null on a first creation.
     */
    /** The state the part was re-created with; null when none was kept. */
    default Bundle savedInstanceState() {
        return null;
    }

    default void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Key of the screen part's subscription; parts without a subscription of their own (e.g.
     * bottom sheets) keep the NULL key.
     */
    default BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return BaseSubscription.SubscriptionKey.NULL;
    }

    /**
     * Navigation button this fragment wants on the toolbar; null keeps the toolbar's current one.
     */
    default TwsToolbar.NavDefaultDrawable navigationType(TwsToolbar toolbar) {
        return null;
    }
}
