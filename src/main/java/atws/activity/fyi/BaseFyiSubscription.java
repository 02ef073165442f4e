package atws.activity.fyi;

import atws.activity.base.IBaseFragment;
import atws.app.Client;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.app.AutoLogoutMgr;
import atws.shared.app.BaseClient;
import atws.shared.fyi.FyiListSubscription;
import atws.shared.fyi.FyiListTableModel;
import atws.ui.table.TableListFragment;

import feature.fyi.lib.configuration.IFYIActiveConfigurationResponse;

import fyi.FYIManager;

import java.util.List;

/**
 * Feeds the FYI list table model from the FYI manager. It registers itself with SubscriptionMgr on
 * construction and again on each subscribe, and it subscribes only for paid users. On subscribe
 * the model shows a loading status while active FYI configurations are fetched; model data is
 * subscribed only if the callback finds the subscription still active and no logout under way.
 * Binding a list fragment binds its table and switches the empty status to no notifications.
 */
public abstract class BaseFyiSubscription extends FyiListSubscription {
    /**
     * The model is shared with list fragments through tableModel().
     */
    public final FyiListTableModel m_model;

    public BaseFyiSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
        m_model = new FyiListTableModel();
        SubscriptionMgr.setSubscription(this);
    }

    /**
     * Generally activity must have at least paid permissions.
     */
    @Override
    public boolean isReadyToSubscribe() {
        return super.isReadyToSubscribe() && BaseClient.instance().isPaidUser();
    }

    @Override
    public void onSubscribe() {
        // Registered again on each subscribe, not only in the constructor.
        SubscriptionMgr.setSubscription(this);
        m_model.setEmptyStatus(FyiListTableModel.EmptyStatus.LOADING);
        m_model.fireTableChanged(); // to display LOADING status
        final FYIManager fyiManager = Client.instance().fyiManager();
        // With no FYI manager nothing here changes the LOADING status.
        if(fyiManager != null) {
            fyiManager.getOrRequestActiveFYIConfigurations(new IFYIActiveConfigurationResponse() {
                @Override
                public void process(int reqId, List configs) {
                    // The response can arrive after unsubscribe or during logout; in that case
                    // model data is not subscribed. The configs list is not used.
                    if(subscribed() && !AutoLogoutMgr.loggingOut()) {
                        m_model.subscribeData();
                        logger().log("FyiSubscription subscribed", true);
                    } else {
                        logger().log("FyiSubscription subscribe cancelled", true);
                    }
                }

                @Override
                public void error(String errorText) {
                    logger().err(errorText);
                }

                @Override
                public void onOK(int reqId) {
                }
            });
        }
    }

    @Override
    public void onUnsubscribe() {
        m_model.unsubscribeData();
        logger().log("FyiSubscription unsubscribed", true);
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        if (fragment instanceof TableListFragment) {
            ((TableListFragment<BaseFyiSubscription>)fragment).bindTable();
        }
        // Set after the table is bound, so a bound list with no rows shows "no notifications".
        m_model.setEmptyStatus(FyiListTableModel.EmptyStatus.NO_NOTIFICATIONS);
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        if (fragment instanceof TableListFragment) {
            ((TableListFragment<BaseFyiSubscription>)fragment).unbindTable();
        }
    }

    @Override
    public FyiListTableModel tableModel() {
        return m_model;
    }
}
