/*
 * Hosts a preference list inside a screen layout of its own and ties the screen to a subscription
 * kept in SubscriptionMgr. onCreateView inflates layoutResId without attaching it, then appends
 * the list view that the superclass builds. On each resume the subscription is looked up or
 * created before the shared BaseFragmentLogic resumes. Pause and destroy go to that logic before
 * the superclass.
 */
package atws.activity.config;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import atws.activity.base.BaseFragmentLogic;
import atws.activity.base.IBaseFragment;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;

/**
 * Settings screen (preference list) with a subscription of its own. The list is placed at the end
 * of the screen's layout (layoutResId); the subscription, found by key or made by
 * createSubscription, is bound while the screen is resumed.
 */
public abstract class CommonSettingFragmentWithSubscription<S extends BaseSubscription> extends PreferenceFragmentCompat implements IBaseFragment {
    private final BaseFragmentLogic m_logic = new BaseFragmentLogic(this);
    private S m_subscription;

    public abstract int layoutResId();

    public abstract S createSubscription(BaseSubscription.SubscriptionKey key);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(layoutResId(), container, false);
        // Passing root as the container gives the list root's layout params; the layout's top view
        // must be a ViewGroup or the cast fails.
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before m_logic.onResume so the subscription already exists when the logic resumes.
        getOrCreateSubscription();
        m_logic.onResume();
    }

    @Override
    public void onPause() {
        m_logic.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        m_logic.onDestroy();
        super.onDestroy();
    }

    @Override
    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        // The key joins the class name, the activity's key and the fragment id, so the same screen
        // in two containers gets two keys.
        return new BaseSubscription.SubscriptionKey(getClass().getName(), BaseSubscription.createSubscriptionKey(requireActivity()), getId());
    }

    /** The registered subscription of this screen, or a new one (registered by key). */
    @SuppressWarnings("unchecked")
    public S getOrCreateSubscription() {
        if (m_subscription == null) {
            BaseSubscription.SubscriptionKey key = createSubscriptionKey();
            // Unchecked cast: whatever is registered under this key must be an S.
            m_subscription = (S) SubscriptionMgr.getSubscriptionByKey(key);
            if (m_subscription == null) {
                m_subscription = createSubscription(key);
                SubscriptionMgr.setSubscription(m_subscription);
            }
        }
        return m_subscription;
    }

    @Override
    public S getSubscription() {
        // Null until the first resume or getOrCreateSubscription call.
        return m_subscription;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public String loggerName() {
        return getClass().getSimpleName();
    }

    @Override
    public View findViewById(int id) {
        View root = getView();
        // Null before the view is created or after it is gone.
        return root != null ? root.findViewById(id) : null;
    }
}
