package atws.activity.ibkey;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import atws.activity.base.BaseFragmentActivity;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;

import utils.NamedLogger;

/**
 * Activity showing an {@link IbKeyHostFragment} (made by createHostFragment) in
 * R.id.fragment_holder. Back presses go to the host's controller first.
 */
public abstract class IbKeyActivity<H extends IbKeyHostFragment> extends BaseFragmentActivity<BaseSubscription> {
    private static final String HOST_TAG = "atws.activity.ibkey.host";

    public final NamedLogger LOG = new NamedLogger(getClass().getSimpleName() + ": ");

    private H m_hostFragment;
    private OnBackPressedCallback m_backCallback;

    public abstract H createHostFragment();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreateGuarded(Bundle savedInstanceState) {
        setContentView(R.layout.single_fragment);
        Fragment existing = getSupportFragmentManager().findFragmentByTag(HOST_TAG);
        if (existing instanceof IbKeyHostFragment) {
            m_hostFragment = (H) existing;
        } else {
            m_hostFragment = createHostFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, m_hostFragment, HOST_TAG).commit();
        }
        setupBackPressed();
    }

    public H getHostFragment() {
        return m_hostFragment;
    }

    /** Routes back presses (also predictive back) through the host's controller. */
    public void setupBackPressed() {
        m_backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!hostConsumesBack()) {
                    // Default back: let the dispatcher fall back to closing the screen.
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, m_backCallback);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        // Without the callback the host is asked here; with it the dispatcher asks it.
        if (m_backCallback == null && hostConsumesBack()) {
            return;
        }
        super.onBackPressed();
    }

    /** True when the host's controller used the press up and the screen stays. */
    private boolean hostConsumesBack() {
        H host = m_hostFragment;
        if (host == null || !host.isAdded()) {
            return false;
        }
        IbKeyFragmentController.BackPressedResult result = host.onBackPressed();
        return result != null && result.consumed();
    }

    /** True for flows opened in their own task (deep links): the task goes with the screen. */
    public boolean runInSeparateTask() {
        return false;
    }

    @Override
    public void finish() {
        if (runInSeparateTask()) {
            super.finishAndRemoveTask();
        } else {
            super.finish();
        }
    }
}
