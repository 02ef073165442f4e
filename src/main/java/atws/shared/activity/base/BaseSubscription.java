package atws.shared.activity.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import atws.activity.base.BaseActivity;
import atws.activity.base.IBaseFragment;

import com.connection.util.BaseUtils;
import com.connection.util.ILog;

import utils.NamedLogger;
import utils.S;

/**
 * Non-UI state of a screen. It is kept by key in the subscription manager, so it survives a
 * configuration change: the re-created screen finds it by key, binds to it on resume and unbinds on
 * pause, while the data subscription (onSubscribe/onUnsubscribe) keeps running in between.
 */
public abstract class BaseSubscription {

    /**
     * How long a subscription stays alive when the connection drops or its screen goes away.
     */
    public enum SurvivalLevel {
        /** Removed with its screen and on disconnect. */
        DEFAULT,
        /** Unsubscribed on disconnect, kept while its screen lives. */
        UNSUBSCRIBE_ON_DISCONNECT,
        /** Never removed by a general cleanup. */
        KEEP_FOREVER
    }

    /**
     * Identifies a subscription: a class key (usually the screen class name), an activity key (the
     * screen instance) and an optional parent key (the owning activity for a fragment).
     */
    public static class SubscriptionKey {
        /** Key of subscriptions that are not kept in the subscription manager. */
        public static final SubscriptionKey NULL = new SubscriptionKey("NULL");

        public final String m_classKey;
        public final int m_activityKey;
        public final SubscriptionKey m_parentKey;

        public SubscriptionKey(String classKey) {
            this(classKey, null, 0);
        }

        public SubscriptionKey(String classKey, int activityKey) {
            this(classKey, null, activityKey);
        }

        public SubscriptionKey(String classKey, SubscriptionKey parentKey) {
            this(classKey, parentKey, 0);
        }

        public SubscriptionKey(String classKey, SubscriptionKey parentKey, int activityKey) {
            m_classKey = classKey;
            m_parentKey = parentKey;
            m_activityKey = activityKey;
        }

        /**
         * Copy constructor; subclasses add their own data on top of the copied key.
         */
        public SubscriptionKey(SubscriptionKey key) {
            this(key.m_classKey, key.m_parentKey, key.m_activityKey);
        }

        public String classKey() {
            return m_classKey;
        }

        public int activityKey() {
            return m_activityKey;
        }

        public SubscriptionKey parentKey() {
            return m_parentKey;
        }

        /**
         * Same class and activity key, nested under the given parent.
         */
        public SubscriptionKey parentKey(SubscriptionKey parentKey) {
            return new SubscriptionKey(m_classKey, parentKey, m_activityKey);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SubscriptionKey)) {
                return false;
            }
            SubscriptionKey other = (SubscriptionKey) o;
            return m_activityKey == other.m_activityKey
                    && BaseUtils.equals(m_classKey, other.m_classKey)
                    && BaseUtils.equals(m_parentKey, other.m_parentKey);
        }

        @Override
        public int hashCode() {
            int h = m_classKey != null ? m_classKey.hashCode() : 0;
            h = 31 * h + m_activityKey;
            h = 31 * h + (m_parentKey != null ? m_parentKey.hashCode() : 0);
            return h;
        }

        @Override
        public String toString() {
            return m_classKey + "#" + m_activityKey + (m_parentKey != null ? "<" + m_parentKey + ">" : "");
        }
    }

    /**
     * Subscription of screens that keep no state; it has nothing to subscribe.
     */
    public static final BaseSubscription NULL_SUBSCRIPTION = new BaseSubscription(new SubscriptionKey("NULL_SUBSCRIPTION")) {
        @Override
        public void onSubscribe() {
        }

        @Override
        public void onUnsubscribe() {
        }
    };

    private static final Handler s_uiHandler = new Handler(Looper.getMainLooper());

    private final SubscriptionKey m_key;
    private Activity m_activity;
    private IBaseFragment m_fragment;
    private boolean m_subscribed;
    private boolean m_ignoreSubscribeRequest;
    private boolean m_subscribeWhenNotLoggedin;
    private ILog m_logger;

    /**
     * The key is the activity's own key.
     */
    public BaseSubscription(Activity activity) {
        this(createSubscriptionKey(activity));
    }

    public BaseSubscription(SubscriptionKey key) {
        m_key = key;
    }

    /**
     * @param subscribeWhenNotLoggedin the data does not need the session (see subscribeWhenNotLoggedin())
     */
    public BaseSubscription(SubscriptionKey key, boolean subscribeWhenNotLoggedin) {
        m_key = key;
        m_subscribeWhenNotLoggedin = subscribeWhenNotLoggedin;
    }

    /**
     * Key of the given screen: its own key for framework activities, the class name otherwise.
     */
    public static SubscriptionKey createSubscriptionKey(Activity activity) {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).createSubscriptionKey();
        }
        return new SubscriptionKey(activity.getClass().getName());
    }

    public SubscriptionKey key() {
        return m_key;
    }

    public SurvivalLevel survivalLevel() {
        return SurvivalLevel.DEFAULT;
    }

    public abstract void onSubscribe();

    public abstract void onUnsubscribe();

    public boolean subscribed() {
        return m_subscribed;
    }

    /**
     * Starts the data subscription once; a second call does nothing until unsubscribe().
     */
    public void subscribe() {
        if (!m_subscribed) {
            if (m_ignoreSubscribeRequest) {
                m_ignoreSubscribeRequest = false;
                return;
            }
            m_subscribed = true;
            onSubscribe();
        }
    }

    /**
     * The next subscribe request is skipped (e.g. a resubscribe while no screen shows the data);
     * the subscription stays unsubscribed until the screen binds again.
     */
    public void ignoreSubscribeRequest() {
        m_ignoreSubscribeRequest = true;
    }

    public void unsubscribe() {
        if (m_subscribed) {
            m_subscribed = false;
            onUnsubscribe();
        }
    }

    /**
     * Unsubscribes and subscribes again (fresh data).
     */
    public void resubscribe() {
        unsubscribe();
        subscribe();
    }

    /**
     * Sets the subscribed flag without running the hooks: false makes the next bind subscribe
     * again.
     */
    public void setSubscribed(boolean subscribed) {
        m_subscribed = subscribed;
    }

    /**
     * Called when the fragment of a finishing screen is destroyed, before the subscription is
     * removed; subclasses release what they hold for that fragment.
     */
    public void cleanup(IBaseFragment fragment) {
    }

    /**
     * Called when a finishing screen (activity) is done with the subscription, before it is
     * removed; subclasses release what they hold for that screen.
     */
    public void cleanup(Activity activity) {
    }

    /**
     * True for subscriptions whose data does not need the session: they stay subscribed when
     * the session is lost (see SubscriptionMgr.unsubscribeAll).
     */
    public boolean subscribeWhenNotLoggedin() {
        return m_subscribeWhenNotLoggedin;
    }

    /**
     * Whether the data may be subscribed now; a screen that binds while it is not ready stays
     * unsubscribed until it binds again. Always by default; subscriptions that need more (the
     * session, permissions, the bound screen) narrow it.
     */
    public boolean isReadyToSubscribe() {
        return true;
    }

    /** Bound activity, or null while none is bound. */
    public Activity activity() {
        return m_activity;
    }

    /** Bound fragment, or null while none is bound. */
    public IBaseFragment fragment() {
        return m_fragment;
    }

    /** True while a screen (activity or fragment) is bound. */
    public boolean isGUIAlreadyBinded() {
        return m_activity != null || m_fragment != null;
    }

    /**
     * Activity of the bound fragment if any, otherwise the bound activity.
     */
    public Activity getActivity() {
        if (m_fragment != null && m_fragment.getFragment() != null) {
            Activity a = m_fragment.getFragment().getActivity();
            if (a != null) {
                return a;
            }
        }
        return m_activity;
    }

    /**
     * Called by the screen on resume: remembers it, runs the bind hooks and subscribes if not yet
     * subscribed (unless the screen subscribes at another time: BaseActivity.subscribeInBind).
     */
    public void bindActivity(Activity activity) {
        m_activity = activity;
        preBind(activity);
        bind(activity);
        postBind(activity);
        boolean subscribeInBind = !(activity instanceof BaseActivity) || ((BaseActivity<?>) activity).subscribeInBind();
        if (subscribeInBind && isReadyToSubscribe()) {
            subscribe();
        }
    }

    /**
     * Called by the screen on pause: the subscription stays subscribed, only the screen is
     * forgotten.
     */
    public void unbindActivity(Activity activity) {
        preUnbind(activity);
        unbind(activity);
        postUnbind(activity);
        if (m_activity == activity) {
            m_activity = null;
        }
    }

    public void bindFragment(IBaseFragment fragment) {
        m_fragment = fragment;
        preBind(fragment);
        bind(fragment);
        postBind(fragment);
        if (isReadyToSubscribe()) {
            subscribe();
        }
    }

    public void unbindFragment(IBaseFragment fragment) {
        preUnbind(fragment);
        unbind(fragment);
        postUnbind(fragment);
        if (m_fragment == fragment) {
            m_fragment = null;
        }
    }

    public void preBind(Activity activity) {
    }

    public void bind(Activity activity) {
    }

    public void postBind(Activity activity) {
    }

    public void preUnbind(Activity activity) {
    }

    public void unbind(Activity activity) {
    }

    public void postUnbind(Activity activity) {
    }

    public void preBind(IBaseFragment fragment) {
    }

    public void bind(IBaseFragment fragment) {
    }

    public void postBind(IBaseFragment fragment) {
    }

    public void preUnbind(IBaseFragment fragment) {
    }

    public void unbind(IBaseFragment fragment) {
    }

    public void postUnbind(IBaseFragment fragment) {
    }

    /**
     * Runs the task on the UI thread: at once when already there, otherwise posted to it.
     */
    public void tryToRunInUI(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            s_uiHandler.post(task);
        }
    }

    /** Runs the task on the UI thread: at once when called there, else posted. */
    public void runOnUIThread(Runnable task) {
        tryToRunInUI(task);
    }

    public String loggerName() {
        return getClass().getSimpleName();
    }

    public ILog logger() {
        if (m_logger == null) {
            m_logger = new NamedLogger(loggerName());
        }
        return m_logger;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_key + "]";
    }
}
