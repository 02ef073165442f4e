package atws.impact.transactionhistory;

import android.app.Activity;

import atws.activity.trades.TradeDetailsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.i18n.L;
import atws.shared.recurringinvestment.RecurringInvData;
import atws.shared.recurringinvestment.RecurringInvestmentManager;

import contract.ConidEx;

import trades.Trade;

/**
 * Trade details subscription of the impact screen; adds the managing of the recurring investment
 * that made the trade.
 */
public class ImpactTradeDetailsSubscription extends TradeDetailsSubscription {

    public ImpactTradeDetailsSubscription(String execId, String tradeTime, BaseSubscription.SubscriptionKey key) {
        super(execId, tradeTime, key);
    }

    /**
     * Opens the management page of the current account's recurring investment in the traded
     * contract (the one running next); without a known plan, the page listing all plans.
     */
    public void manageRecurringInvestment() {
        Activity activity = activity();
        Trade trade = trade();
        ConidEx conidEx = trade != null ? trade.conidex() : null;
        RecurringInvData plan = conidEx != null ? RecurringInvestmentManager.instance().getNextRecurringInvestmentData(conidEx.conid()) : null;
        if (plan != null) {
            RecurringInvestmentManager.manageRecurringInvestmentSso(activity != null ? activity : L.context(), plan.recurringInvestmentId(), plan.custAcctNumber());
        } else {
            logger().warning(".manageRecurringInvestment no plan known for " + conidEx + "; opening the plans page");
            atws.shared.ssoserver.AssoAuthenticator.openBrowser(activity != null ? activity : L.context(), RecurringInvestmentManager.prepareSSOAction());
        }
    }

    @Override
    public String loggerName() {
        return "ImpactTradeDetailsSubscription";
    }
}
