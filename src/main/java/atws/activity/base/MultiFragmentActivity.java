/*
 * Activity that hosts one root fragment in a container, restored from the last active fragment
 * class in user storage, and routes managed dialog creation and preparation to its added
 * fragments. In single-fragment mode it opens a destination activity and finishes instead.
 * startRootFragment is static so any AppCompat activity can reuse its add-or-replace logic. Back
 * navigation removes tracked dialogs, pops the fragment back stack and tells the popped fragment
 * its result was cancelled.
 */
package atws.activity.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import atws.activity.debug.TestFragment;
import atws.activity.navmenu.NavMenuBlankActivity;
import atws.app.R;
import atws.shared.activity.base.IMultiFragmentActivity;
import atws.shared.persistent.IUserPersistentStorage;
import atws.shared.persistent.UserPersistentStorage;
import atws.shared.util.BaseUIUtil;

import control.Control;

import java.util.List;
import java.util.Vector;

import utils.S;

/**
 * Activity capable of running different fragments
 */
public class MultiFragmentActivity extends BaseFragmentActivity implements IMultiFragmentActivity {
    /**
     * Fallback root fragment when user storage is null or holds no last active fragment.
     */
    private static final Class<TestFragment> DEF_FRAGMENT_CLASS = TestFragment.class;
    /**
     * Dialog ids that removeAllDialogs removes and then clears on back navigation.
     */
    private Vector<Integer> m_managedDialogIds = new Vector<>();

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        super.onCreateGuarded(savedInstanceState);

        // When configuration switches to single-fragment mode, fragments are removed, the
        // destination activity is opened and this one finishes, skipping the layout setup below.
        if (FragmentMode.isSingleFragmentMode()) {
            // re-config: is set to single mode
            S.log("cfg change -> switch to single fragment mode", true);

            removeAllFragments();

            NavMenuBlankActivity.openDestinationActivity(this);

            finish();
            return;
        }

        setContentView(R.layout.multiple_fragment);

        // restore the last active fragment
        IUserPersistentStorage storage = UserPersistentStorage.instance();
        // Null storage gives the default class here, and a null stored class is replaced by the
        // default in the next call.
        Class activeFragment = (storage != null ? storage.lastActiveFragment() : DEF_FRAGMENT_CLASS);
        S.log("Restoring last fragment: " + storage + " " + activeFragment);
        startRootFragment(this, activeFragment != null ? activeFragment : DEF_FRAGMENT_CLASS);
    }

    /**
     * Create/switches root fragment.
     */
    public static void startRootFragment(AppCompatActivity activity, Class<? extends Fragment> fragmentClass) {
        if (Control.logAll())
            S.debug("MultiFragmentActivity.startRootFragment() fragmentClass=" + fragmentClass);
        try {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            List<Fragment> fragments = fragmentManager.getFragments();
            if (Control.logAll())
                S.debug(" fragments=" + fragments);
            Fragment rootFragment = fragmentManager.findFragmentById(R.id.fragment_container);
            if (Control.logAll())
                S.debug("  rootFragment=" + rootFragment);

            // Three states: null keeps the current root, false adds into an empty container, true
            // replaces a root of another class; for example, TestFragment showing and TestFragment
            // requested gives null, so nothing changes.
            Boolean replace = null;

            if (rootFragment == null) {
                replace = false;
            } else {
                boolean sameClass = rootFragment.getClass().equals(fragmentClass);
                if (Control.logAll())
                    S.debug("   sameClass=" + sameClass);
                if (!sameClass)
                    replace = true;
            }
            if (Control.logAll())
                S.debug("   replace=" + replace);
            if (replace != null) {
                // newInstance needs an accessible no-arg constructor; any failure falls to the
                // catch below, which only logs and leaves the container unchanged.
                Fragment fragment = fragmentClass.newInstance();
                if (Control.logAll())
                    S.debug("   new fragment created: " + fragment);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (replace) {
                    if (Control.logAll())
                        S.debug("  replace fragment in transaction: " + fragment);
                    transaction.replace(R.id.fragment_container, fragment);
                } else {
                    if (Control.logAll())
                        S.debug("  add fragment to transaction: " + fragment);
                    transaction.add(R.id.fragment_container, fragment);
                }
                transaction.commit();
            } else {
                if (Control.logAll())
                    S.debug("  no rootFragment change needed");
            }
        } catch (Exception e) {
            S.err("Error creating new Fragment " + fragmentClass + ": " + e, e);
        }
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args) {
        // Asks each added IBaseFragment in list order, skipping null or detached entries; the
        // first non-null dialog is returned, and if none answers the id is logged as an error and
        // passed to the superclass.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Control.logAll())
            S.debug("onCreateDialog(id=" + id + ") fragments=" + fragments);
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded())
                continue;
            if (f instanceof IBaseFragment) {
                Dialog dialog = ((IBaseFragment) f).onCreateDialog(id, args, this);
                if (dialog != null) {
                    if (Control.logAll())
                        S.debug("got dialog[id=" + id + "] provided by fragment:" + fragments + "; " + dialog);
                    return dialog;
                }
            }
        }
        S.err("requested dialog[id=" + id + "] not created. fragments=" + fragments);
        return super.onCreateDialog(id, args);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (Control.logAll())
            S.debug("onPrepareDialog(id=" + id + ") fragments=" + fragments);
        for (Fragment f : fragments) {
            if (f == null || !f.isAdded())
                continue;
            // Stops at the first fragment that reports it prepared the dialog; the superclass
            // preparation runs in every case.
            if (f instanceof IBaseFragment && ((IBaseFragment) f).onPrepareDialog(id, dialog, args))
                break;
        }

        super.onPrepareDialog(id, dialog, args);
    }

    @Override
    public void popBackStack() {
        // Tracked dialogs are removed before any fragment change.
        removeAllDialogs();

        FragmentManager fragmentManager = getSupportFragmentManager();

        // notify fragment on cancel
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            List<Fragment> fragments = fragmentManager.getFragments();
            // The fragment to notify is taken from the fragments list at index backStackEntryCount
            // - 1, e.g. index 1 with two back stack entries; it is told of the cancel after the
            // pop is requested.
            Fragment fragment = fragments.get(backStackEntryCount - 1);
            fragmentManager.popBackStack();
            if (fragment instanceof IBaseFragment) {
                ((IBaseFragment) fragment).onResultCancel();
            }
        }
        // The keyboard is hidden whether or not anything was popped.
        BaseUIUtil.hideSoftKeyboard(this);
    }


    private void removeAllDialogs() {
        for (Integer dialogId : m_managedDialogIds) {
            removeDialog(dialogId);
        }
        m_managedDialogIds.clear();
    }

    public int getThemeId() {
        return R.style.MultiFragmentTheme;
    }
}
