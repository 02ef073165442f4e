package atws.activity.orders;

import android.app.Activity;

import atws.activity.base.BaseActivity;
import atws.activity.base.INavigationDrawer;
import atws.shared.activity.orders.BaseOrderEditFragment;
import atws.shared.activity.orders.BaseOrderEditSubscription;

/**
 * Activity of the order entry/edit screens: hosts the order fragment, whose subscription is the
 * screen's. An order's child orders are listed under it (listId), a tap opens their order edit.
 */
public abstract class BaseOrderEditActivity<S extends BaseOrderEditSubscription, F extends BaseOrderEditFragment<S>> extends BaseWitchChildOrdersActivity<S, F> {

    /**
     * Key presses reach the order screen only while it is showing and not finishing.
     */
    public static boolean isKeyDownAllowed(int keyCode, Activity activity, BaseActivity<?> baseActivity, INavigationDrawer drawer) {
        return activity != null && !activity.isFinishing() && (baseActivity == null || !baseActivity.isDestroyed());
    }

    @Override
    public S getSubscription() {
        F fragment = fragment();
        return fragment != null ? fragment.getSubscription() : null;
    }

    /** The screen has no list. */
    public int listId() {
        return -1;
    }

    /** The screen offers no search. */
    public void invokeFullSearch(String searchString) {
    }

    /** Set while the screen opens a screen of its own flow. */
    public void childNavigation(boolean pagerClick) {
    }
}
