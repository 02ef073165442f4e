package atws.activity.fyi;

import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.app.BaseClient;
import atws.shared.fyi.FyiSettingsSubscriptionLogic;
import atws.shared.fyi.IFyiSettingsSubscription;

/**
 * Subscription for FYI settings that hands subscribe, unsubscribe, data access and saving to a
 * FyiSettingsSubscriptionLogic built in its constructor. It registers with SubscriptionMgr on
 * creation, and subscribes only for paid users while logged in.
 */
public class FyiSettingsSubscription extends StatefullSubscription implements IFyiSettingsSubscription {

    public final FyiSettingsSubscriptionLogic m_fyiLogic;

    public FyiSettingsSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
        SubscriptionMgr.setSubscription(this);
        // The logic is created after registration and receives this subscription.
        m_fyiLogic = createLogic(this);
    }

    public static FyiSettingsSubscriptionLogic createLogic(StatefullSubscription subscription) {
        return new FyiSettingsSubscriptionLogic(subscription);
    }

    @Override
    public boolean isReadyToSubscribe() {
        return super.isReadyToSubscribe() && BaseClient.instance().isPaidUser();
    }

    @Override
    public boolean subscribeWhenNotLoggedin() {
        return false;
    }

    @Override
    public void onSubscribe() {
        m_fyiLogic.subscribe();
    }

    @Override
    public void onUnsubscribe() {
        m_fyiLogic.unsubscribe();
    }

    @Override
    public FyiSettingsSubscriptionLogic.FYIConfigurationData getData() {
        return m_fyiLogic.getData();
    }

    @Override
    public void saveFyiConfigIfChanged() {
        // Despite the method name, the shown code always delegates; whether anything changed is
        // left to the logic.
        m_fyiLogic.saveFyiConfig();
    }
}
