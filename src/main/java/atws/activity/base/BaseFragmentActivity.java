package atws.activity.base;

import androidx.fragment.app.FragmentManager;

import atws.shared.activity.base.BaseSubscription;

/**
 * Activity that hosts screen fragments.
 */
public abstract class BaseFragmentActivity<T extends BaseSubscription> extends BaseActivity<T> {

    /**
     * How the toolbar reacts when the content scrolls.
     */
    public enum ToolbarBehavior {
        /** Toolbar stays as it is. */
        NONE,
        /** Toolbar background fades in as the content scrolls. */
        ALPHA,
        /** Toolbar shrinks as the content scrolls. */
        SHRINK
    }

    /**
     * Goes back one fragment when there is a back stack, otherwise closes the activity.
     */
    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }
}
