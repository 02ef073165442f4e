package atws.activity.base;

import android.app.Activity;

import atws.shared.activity.base.ActivityStateMask;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.RolloverProcessor;
import atws.shared.interfaces.SharedBaseActivityLogic;
import atws.util.RootActivityDescription;

/**
 * Screen logic shared by all framework activities: binds the subscription to the activity while
 * it is resumed, keeps it registered across re-creation and removes it when the activity really
 * finishes.
 */
public class BaseActivityLogic {

    /**
     * What the logic needs from its activity.
     */
    public interface IBaseActivity {
        Activity getActivity();

        BaseSubscription getSubscription();

        ActivityStateMask states();
    }

    private final IBaseActivity m_activity;
    private BaseSubscription m_boundSubscription;
    private BaseSubscription m_lastSubscription;

    public BaseActivityLogic(IBaseActivity activity) {
        m_activity = activity;
    }

    public IBaseActivity baseActivity() {
        return m_activity;
    }

    public void onCreate() {
        m_activity.states().onCreate();
        ActivityStackCollapser.instance().register(m_activity.getActivity());
    }

    /**
     * Marks the activity visible (the top-most and last activity), remembers a root screen and binds the subscription (registering
     * it by key so a re-created activity finds it).
     */
    public void onResume() {
        Activity activity = m_activity.getActivity();
        m_activity.states().onResume();
        SharedBaseActivityLogic.topMostActivity(activity);
        SharedBaseActivityLogic.lastActivity(activity.getClass());
        RolloverProcessor.showIfMore(activity);
        BaseSubscription subscription = m_activity.getSubscription();
        if (subscription != null && subscription != BaseSubscription.NULL_SUBSCRIPTION) {
            atws.app.SubscriptionMgr.setSubscription(subscription);
            subscription.bindActivity(activity);
            m_boundSubscription = subscription;
            m_lastSubscription = subscription;
        }
        if (activity instanceof IRootActivity) {
            RootActivityDescription description = ((IRootActivity) activity).description();
            if (description != null) {
                RootActivityDescription.rootActivity(description);
            }
        }
        ActivityStackCollapser.instance().collapsingToActivity(activity);
    }

    public void onPause() {
        m_activity.states().onPause();
        if (m_boundSubscription != null) {
            m_boundSubscription.unbindActivity(m_activity.getActivity());
            m_boundSubscription = null;
        }
    }

    public void onSaveInstanceState() {
        m_activity.states().onSaveInstanceState();
    }

    /**
     * A finishing activity takes its subscription with it, unless it is kept forever; an activity
     * destroyed for re-creation leaves it running.
     */
    public void onDestroy() {
        Activity activity = m_activity.getActivity();
        if (activity.isFinishing()) {
            m_activity.states().finishing();
            BaseSubscription subscription = m_lastSubscription;
            if (subscription != null
                    && subscription.survivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER) {
                subscription.cleanup(activity);
            }
            if (subscription != null
                    && subscription.survivalLevel() != BaseSubscription.SurvivalLevel.KEEP_FOREVER) {
                atws.app.SubscriptionMgr.removeSubscription(subscription);
            }
        }
        m_activity.states().onDestroy();
        ActivityStackCollapser.instance().unregister(activity);
    }

    /**
     * Hook run after cloud-migration steps; true if it showed something to the user.
     */
    public boolean checkAfterCcpCloudMigrateSteps() {
        return false;
    }
}
