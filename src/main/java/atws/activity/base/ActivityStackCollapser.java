package atws.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import atws.shared.activity.base.ICollapseToFinishedCallback;

import java.util.ArrayList;
import java.util.List;

import utils.ICriteria;
import utils.S;

/**
 * Finishes the activities above a target activity, so the target comes back to the top. The
 * framework activities register themselves here while they live (bottom first).
 */
public class ActivityStackCollapser {
    private static final String QUOTES_ACTIVITY = "atws.activity.quotes.QuotesActivity";
    private static final ActivityStackCollapser s_instance = new ActivityStackCollapser();

    private final List<Activity> m_stack = new ArrayList<>();
    private Activity m_target;
    private ICollapseToFinishedCallback m_callback;
    private boolean m_finalTarget;
    private boolean m_collapsing;

    public static ActivityStackCollapser instance() {
        return s_instance;
    }

    public static boolean isSameActivity(Activity activity, String className) {
        return activity != null && activity.getClass().getName().equals(className);
    }

    /**
     * Intent that opens the quotes screen.
     */
    public static Intent collapseToQuotesIntent(Context context) {
        return new Intent().setClassName(context, QUOTES_ACTIVITY);
    }

    public void register(Activity activity) {
        m_stack.remove(activity);
        m_stack.add(activity);
    }

    public void unregister(Activity activity) {
        m_stack.remove(activity);
    }

    /** The top-most registered activity that is not closing, or null. */
    public Activity topLiveActivity() {
        for (int i = m_stack.size() - 1; i >= 0; i--) {
            if (!m_stack.get(i).isFinishing()) {
                return m_stack.get(i);
            }
        }
        return null;
    }

    public boolean isCollapsing() {
        return m_collapsing;
    }

    public void collapseTo(Activity sender, Class target) {
        collapseTo(sender, target, null);
    }

    public void collapseTo(Activity sender, final Class target, ICollapseToFinishedCallback callback) {
        collapseTo(sender, (ICriteria<Activity>) a -> a.getClass() == target, callback);
    }

    /**
     * Collapses to the nearest navigation root activity.
     */
    public void collapseToNavRoot(Activity sender, ICollapseToFinishedCallback callback) {
        collapseTo(sender, (ICriteria<Activity>) a -> a instanceof INavigationRootActivity, callback);
    }

    /**
     * Finishes activities from the top down until one the callback accepts as final target or one
     * the criteria accepts; that one is kept and the callback is told when it shows. With no such
     * activity nothing is finished and the callback is told at once, with the sender.
     */
    public void collapseTo(Activity sender, ICriteria criteria, ICollapseToFinishedCallback callback) {
        Activity target = null;
        boolean finalTarget = false;
        int index;
        for (index = m_stack.size() - 1; index >= 0; index--) {
            Activity a = m_stack.get(index);
            if (callback != null && callback.isFinalTaget(a)) {
                target = a;
                finalTarget = true;
                break;
            }
            if (criteria.accept(a)) {
                target = a;
                break;
            }
        }
        if (target == null) {
            S.log("ActivityStackCollapser: no target in stack " + m_stack);
            if (callback != null) {
                callback.onCollapseDone(sender, false);
            }
            return;
        }
        List<Activity> above = new ArrayList<>(m_stack.subList(index + 1, m_stack.size()));
        if (above.isEmpty()) {
            if (callback != null) {
                callback.onCollapseDone(target, finalTarget);
            }
            return;
        }
        m_target = target;
        m_callback = callback;
        m_finalTarget = finalTarget;
        m_collapsing = true;
        for (Activity a : above) {
            a.finish();
        }
    }

    /**
     * Called when an activity is shown; ends a running collapse once its target shows.
     */
    public void collapsingToActivity(Activity activity) {
        if (m_collapsing && activity == m_target) {
            ICollapseToFinishedCallback callback = m_callback;
            boolean finalTarget = m_finalTarget;
            m_collapsing = false;
            m_target = null;
            m_callback = null;
            if (callback != null) {
                callback.onCollapseDone(activity, finalTarget);
            }
        }
    }
}
