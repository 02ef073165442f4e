package atws.activity.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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
     * Nothing by default: subclasses set their content and fragments (and may call this first).
     */
    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
    }

    /**
     * Removes every fragment the activity holds (e.g. restored ones before the activity hands off
     * to another one).
     */
    public void removeAllFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isDestroyed() || fragmentManager.getFragments().isEmpty()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitNowAllowingStateLoss();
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
