/*
 * Binds a fragment's subscription for as long as the fragment is resumed. On resume, the
 * fragment's subscription is passed to SubscriptionMgr.setSubscription and bound to the fragment,
 * unless it is null or the NULL_SUBSCRIPTION marker. On pause it is unbound again. onDestroy runs
 * the pause step first. Then, only if the hosting activity is finishing, it cleans up the
 * subscription and removes it from the manager, unless its survival level is KEEP_FOREVER.
 */
package atws.activity.base;

import android.app.Activity;

import atws.shared.activity.base.BaseSubscription;

/**
 * Fragment side of the screen logic: binds the fragment's subscription while the fragment is
 * resumed.
 */
public class BaseFragmentLogic {
    private final IBaseFragment m_fragment;
    /**
     * Subscription bound by the last onResume, or null once unbound. onPause unbinds this exact
     * instance, even if getSubscription returns a different one by then.
     */
    private BaseSubscription m_boundSubscription;
    private boolean m_destroyed;

    public BaseFragmentLogic(IBaseFragment fragment) {
        m_fragment = fragment;
    }

    public IBaseFragment fragment() {
        return m_fragment;
    }

    public void onResume() {
        BaseSubscription subscription = m_fragment.getSubscription();
        if (subscription != null && subscription != BaseSubscription.NULL_SUBSCRIPTION) {
            atws.app.SubscriptionMgr.setSubscription(subscription);
            subscription.bindFragment(m_fragment);
            m_boundSubscription = subscription;
        }
    }

    public void onPause() {
        if (m_boundSubscription != null) {
            m_boundSubscription.unbindFragment(m_fragment);
            m_boundSubscription = null;
        }
    }

    public void onStop() {
    }

    public void onSaveInstanceState() {
    }

    /**
     * Unbinds if still bound. When the hosting activity finishes, the subscription is removed
     * from the manager (unless kept forever).
     */
    public void onDestroy() {
        // Unbinds first in case no pause came before the destroy. A second call does nothing,
        // because onPause clears the field.
        onPause();
        m_destroyed = true;
        Activity activity = m_fragment.getFragment() != null ? m_fragment.getFragment().getActivity() : null;
        BaseSubscription subscription = m_fragment.getSubscription();
        // When the activity is not finishing (for example, during re-creation), the subscription
        // stays in the manager.
        if (activity != null && activity.isFinishing() && subscription != null
                && subscription != BaseSubscription.NULL_SUBSCRIPTION) {
            if (subscription.survivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER) {
                subscription.cleanup(m_fragment);
                atws.app.SubscriptionMgr.removeSubscription(subscription);
            }
        }
    }

    public void onDetach() {
    }

    public Activity getActivityIfSafe() {
        Activity activity = m_fragment.getFragment() != null ? m_fragment.getFragment().getActivity() : null;
        // Also null once onDestroy has run, even while the activity is still alive.
        return activity == null || activity.isFinishing() || m_destroyed ? null : activity;
    }
}
