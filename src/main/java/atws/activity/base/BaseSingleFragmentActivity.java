package atws.activity.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

/**
 * Activity showing one screen fragment (created by createFragment) in R.id.fragment_holder. After
 * re-creation the fragment the system restored is used.
 */
public abstract class BaseSingleFragmentActivity<F extends IBaseFragment> extends BaseFragmentActivity<BaseSubscription> {
    private F m_fragment;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.single_fragment);
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        if (existing instanceof IBaseFragment) {
            m_fragment = (F) existing;
        } else {
            m_fragment = createFragment();
            if (m_fragment != null) {
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, m_fragment.getFragment()).commit();
            }
        }
    }

    public abstract F createFragment();

    /**
     * Gives the current fragment the new arguments when it is a framework fragment of the same
     * screen; false if it cannot take them (the caller then opens the screen anew).
     */
    public boolean reconfigureCurrentFragmentIfNeeded(Bundle bundle) {
        Fragment fragment = m_fragment != null ? m_fragment.getFragment() : null;
        if (fragment == null || fragment.isStateSaved()) {
            return false;
        }
        Bundle args = fragment.getArguments();
        if (args == null) {
            fragment.setArguments(bundle);
        } else if (bundle != null) {
            args.putAll(bundle);
        }
        getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        return true;
    }

    /** The new intent is passed on to the fragment. */
    @Override
    public void onNewIntentGuarded(Intent intent) {
        super.onNewIntentGuarded(intent);
        if (m_fragment != null) {
            m_fragment.onNewIntent(intent);
        }
    }

    /**
     * Results of screens started on this activity (e.g. by the fragment's logic) go on to the
     * fragment; those the fragment started itself (request codes above 16 bits) reach it directly.
     */
    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
        super.onActivityResultGuarded(requestCode, resultCode, data);
        if (m_fragment != null && (requestCode & 0xffff0000) == 0) {
            m_fragment.onActivityResultGuarded(requestCode, resultCode, data);
        }
    }

    /** The fragment makes its own dialogs (the ids it shows through this activity). */
    @Override
    public android.app.Dialog onCreateDialog(int id) {
        android.app.Dialog dialog = m_fragment != null ? m_fragment.onCreateDialog(id, null, this) : null;
        return dialog != null ? dialog : super.onCreateDialog(id);
    }

    @Override
    public android.app.Dialog onCreateDialog(int id, Bundle args) {
        android.app.Dialog dialog = m_fragment != null ? m_fragment.onCreateDialog(id, args, this) : null;
        return dialog != null ? dialog : super.onCreateDialog(id, args);
    }

    /** The fragment prepares its dialogs too (the page menu's per-title visibility, 82). */
    @Override
    public void onPrepareDialog(int id, android.app.Dialog dialog, Bundle args) {
        if (m_fragment != null) {
            m_fragment.onPrepareDialog(id, dialog, args);
        }
        super.onPrepareDialog(id, dialog, args);
    }

    public F fragment() {
        return m_fragment;
    }

    /**
     * The fragment's feedback screen name when it gives one, else this activity's class name.
     */
    @Override
    public String screenNameForFeedback() {
        String name = m_fragment != null ? m_fragment.screenNameForFeedback() : null;
        return name != null ? name : getClass().getSimpleName();
    }

    /**
     * The fragment's subscription when the fragment provides one.
     */
    @Override
    public BaseSubscription getSubscription() {
        return m_fragment != null ? m_fragment.getSubscription() : null;
    }
}
