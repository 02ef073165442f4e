package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import atws.app.SubscriptionMgr;
import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.IRoRwSwitchContextProvider;
import atws.shared.activity.base.RoRwSwitchLogic;
import atws.shared.activity.base.BaseSubscription;

import com.connection.util.ILog;

import org.json.JSONException;

import utils.NamedLogger;
import utils.S;

/**
 * Base of the app's screen fragments. Fragment lifecycle steps call the matching "Guarded" hooks
 * (exceptions are logged, not thrown). The subscription is found by key (class name under the
 * activity's key) or created by createSubscription, and bound while the fragment is resumed.
 */
public abstract class BaseFragment<T extends BaseSubscription> extends Fragment implements IBaseFragment, IRoRwSwitchContextProvider {
    private BaseFragmentLogic m_logic;
    private RoRwSwitchLogic m_roRwSwitchLogic;
    private T m_subscription;
    private ILog m_logger;
    private Bundle m_savedInstanceState;
    /** The key createSubscriptionKey made, for fragments that keep it once made. */
    protected BaseSubscription.SubscriptionKey m_subscriptionKey;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (m_logic == null) {
            m_logic = createFragmentLogic();
        }
        guarded("onAttach", () -> onAttachGuarded(context));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        guarded("preOnCreate", () -> preOnCreateGuarded(savedInstanceState));
        super.onCreate(savedInstanceState);
        m_savedInstanceState = savedInstanceState;
        if (m_logic == null) {
            m_logic = createFragmentLogic();
        }
        guarded("onCreate", () -> onCreateGuarded(savedInstanceState));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return onCreateViewGuarded(inflater, container, savedInstanceState);
        } catch (RuntimeException e) {
            S.err(loggerName() + ".onCreateView failed: " + e, e);
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            onViewCreatedGuarded(view, savedInstanceState);
        } catch (JSONException | RuntimeException e) {
            S.err(loggerName() + ".onViewCreated failed: " + e, e);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        guarded("onViewStateRestored", () -> onViewStateRestoredGuarded(savedInstanceState));
    }

    @Override
    public void onResume() {
        super.onResume();
        m_logic.onResume();
        guarded("onResume", this::onResumeGuarded);
        guarded("onPostResume", this::onPostResumeGuarded);
    }

    @Override
    public void onPause() {
        guarded("onPause", this::onPauseGuarded);
        m_logic.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        m_logic.onStop();
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        m_logic.onSaveInstanceState();
        guarded("onSaveInstanceState", () -> onSaveInstanceGuarded(outState));
    }

    @Override
    public void onDestroyView() {
        guarded("onDestroyView", this::onDestroyViewGuarded);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        guarded("onDestroy", this::onDestroyGuarded);
        m_logic.onDestroy();
        if (m_roRwSwitchLogic != null) {
            m_roRwSwitchLogic.destroy();
            m_roRwSwitchLogic = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        m_logic.onDetach();
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        guarded("onActivityResult", () -> onActivityResultGuarded(requestCode, resultCode, data));
    }

    /**
     * A lifecycle hook; subclasses may let JSON parsing errors out of it.
     */
    private interface GuardedHook {
        void run() throws JSONException;
    }

    private void guarded(String step, GuardedHook hook) {
        try {
            hook.run();
        } catch (JSONException | RuntimeException e) {
            S.err(loggerName() + "." + step + " failed: " + e, e);
        }
    }

    public void onAttachGuarded(Context context) {
    }

    /** Before the platform onCreate (the fragment is attached: getActivity() is set). */
    public void preOnCreateGuarded(Bundle savedInstanceState) {
    }

    public void onCreateGuarded(Bundle savedInstanceState) throws JSONException {
    }

    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedGuarded(View view, Bundle savedInstanceState) throws JSONException {
    }

    public void onViewStateRestoredGuarded(Bundle savedInstanceState) {
    }

    public void onResumeGuarded() {
    }

    /** After onResumeGuarded, once the fragment is resumed. */
    public void onPostResumeGuarded() {
    }

    public void onPauseGuarded() {
    }

    public void onSaveInstanceGuarded(Bundle outState) {
    }

    public void onDestroyViewGuarded() {
    }

    public void onDestroyGuarded() {
    }

    /** True once the fragment was destroyed (posted work finding it so does nothing). */
    public boolean isDestroyed() {
        return getLifecycle().getCurrentState() == androidx.lifecycle.Lifecycle.State.DESTROYED;
    }

    @Override
    public void onActivityResultGuarded(int requestCode, int resultCode, Intent data) {
    }

    public BaseFragmentLogic createFragmentLogic() {
        return new BaseFragmentLogic(this);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public FragmentActivity getActivityIfSafe() {
        return m_logic != null ? (FragmentActivity) m_logic.getActivityIfSafe() : null;
    }

    /** The hosting activity, also while the fragment is still being set up (may be null). */
    public Activity getActivityEarly() {
        return getActivity();
    }

    /**
     * The hosting activity when it is a framework activity, otherwise null.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    /**
     * Key of the hosting activity, or null when it is not a framework activity.
     */
    public BaseSubscription.SubscriptionKey createActivitySubscriptionKey() {
        BaseActivity activity = getBaseActivity();
        return activity != null ? activity.createSubscriptionKey() : null;
    }

    /** Switches to read-write mode for this fragment's requests; made on first use. */
    @Override
    public RoRwSwitchLogic roRwSwitchLogic() {
        if (m_roRwSwitchLogic == null) {
            m_roRwSwitchLogic = new RoRwSwitchLogic(this);
        }
        return m_roRwSwitchLogic;
    }

    /** The states of the activity that holds this fragment. */
    @Override
    public ActivityStateMask states() {
        return ((BaseActivity<?>) requireActivity()).states();
    }

    public BaseSubscription.SubscriptionKey createSubscriptionKey() {
        return createSubscriptionKeyImpl(getClass().getName(), createActivitySubscriptionKey(), getId());
    }

    public BaseSubscription.SubscriptionKey createSubscriptionKeyImpl(String className, BaseSubscription.SubscriptionKey parentKey, int objectId) {
        return new BaseSubscription.SubscriptionKey(className, parentKey, objectId);
    }

    @SuppressWarnings("unchecked")
    public T locateSubscription() {
        return (T) SubscriptionMgr.getSubscriptionByKey(createSubscriptionKey());
    }

    /**
     * Screens that keep state override this; the default screen keeps none.
     */
    @SuppressWarnings("unchecked")
    public T createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return (T) BaseSubscription.NULL_SUBSCRIPTION;
    }

    /**
     * The registered subscription of this fragment, or a new one created without extra data (also
     * Kotlin's orCreateSubscription property).
     */
    public T getOrCreateSubscription() {
        return getOrCreateSubscription(new Object[0]);
    }

    /**
     * The registered subscription of this fragment, or a new one (registered by key).
     */
    public T getOrCreateSubscription(Object... extraData) {
        if (m_subscription == null) {
            m_subscription = locateSubscription();
            if (m_subscription == null) {
                m_subscription = createSubscription(createSubscriptionKey(), extraData);
                SubscriptionMgr.setSubscription(m_subscription);
            }
        }
        return m_subscription;
    }

    @Override
    public T getSubscription() {
        return m_subscription != null ? m_subscription : locateSubscription();
    }

    /**
     * Sets the fragment's subscription; null makes the next getOrCreateSubscription look it up
     * (or create it) again.
     */
    public void setSubscription(T subscription) {
        m_subscription = subscription;
    }

    /**
     * Logger named after the fragment (loggerName).
     */
    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }

    @Override
    public Bundle savedInstanceState() {
        return m_savedInstanceState;
    }

    @Override
    public View findViewById(int id) {
        View root = getView();
        return root != null ? root.findViewById(id) : null;
    }

    /**
     * The fragment's layout root, or null before its view is created.
     */
    public View rootView() {
        return getView();
    }

    public String getTitle() {
        return null;
    }

    public BaseFragmentActivity.ToolbarBehavior toolbarBehavior() {
        return BaseFragmentActivity.ToolbarBehavior.NONE;
    }

    @Override
    public String loggerName() {
        return getClass().getSimpleName();
    }

    /**
     * Access to the hosting activity's toolbars, or null when the host is not a framework activity.
     */
    public ITwsToolbarAccessor accessor() {
        BaseActivity activity = getBaseActivity();
        return activity != null ? new ToolbarsAccessor(activity.getTwsToolbars()) : null;
    }

    /**
     * Drawable shown before the title in the toolbar (the title's icon); 0 for none.
     */
    public int getTitleView() {
        return 0;
    }
}
