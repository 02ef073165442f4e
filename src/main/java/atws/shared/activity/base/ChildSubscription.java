/*
 * Keeps a child's fixed parent and the activity and fragment it is bound to, each set and cleared
 * on its own; the parent subscribe and unsubscribe hooks are empty here for subclasses to
 * override.
 */
package atws.shared.activity.base;

import android.app.Activity;

import atws.activity.base.IBaseFragment;

/**
 * Part of a parent subscription: bound and unbound with it and told when it subscribes or
 * unsubscribes.
 */
public abstract class ChildSubscription {
    private final BaseSubscription m_parent;
    private Activity m_activity;
    private IBaseFragment m_fragment;

    public ChildSubscription(BaseSubscription parent) {
        m_parent = parent;
    }

    public BaseSubscription parent() {
        return m_parent;
    }

    public Activity activity() {
        return m_activity;
    }

    public IBaseFragment fragment() {
        return m_fragment;
    }

    public void bind(Activity activity) {
        m_activity = activity;
    }

    public void unbind(Activity activity) {
        // Clears only when this same instance is still bound, so a late unbind from an old screen
        // leaves a newer bound one in place.
        if (m_activity == activity) {
            m_activity = null;
        }
    }

    public void bind(IBaseFragment fragment) {
        m_fragment = fragment;
    }

    public void unbind(IBaseFragment fragment) {
        // Same identity check as for the activity.
        if (m_fragment == fragment) {
            m_fragment = null;
        }
    }

    public void onParentSubscribe() {
    }

    public void onParentUnsubscribe() {
    }

    /** Name of this subscription's logger. */
    public String loggerName() {
        return getClass().getSimpleName();
    }
}
