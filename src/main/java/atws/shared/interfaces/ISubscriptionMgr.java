/*
 * Acts as a registry of subscriptions keyed by BaseSubscription.SubscriptionKey. Callers store
 * with setSubscription, look up by key, and remove by key or by instance. Typed getters return the
 * option-chain, quotes, scanner, alerts and query-contract subscriptions; the query-contract one
 * is selected by a list id. Bulk calls unsubscribe everything or resubscribe all FX charts.
 */
package atws.shared.interfaces;

import atws.shared.activity.alerts.IAlertsSubscription;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.combo.IOptionChainSubscription;
import atws.shared.activity.quotes.IQuotesSubscription;
import atws.shared.activity.scanners.IScannerQuoteSubscription;
import atws.shared.activity.scanners.IScannersListSubscription;
import atws.shared.activity.selectcontract.IQueryContractSubscription;

public interface ISubscriptionMgr {

    BaseSubscription getSubscriptionByKey(BaseSubscription.SubscriptionKey sk);

    boolean portfolioSubscriptionPresent();

    BaseSubscription.SubscriptionKey aboutSubscriptionKey();

    void setSubscription(BaseSubscription sub);

    IOptionChainSubscription optionChainSubscription();

    IQuotesSubscription quotesSubscription();

    IScannersListSubscription scannersListSubscription();

    IScannerQuoteSubscription scannerQuoteSubscription();

    IAlertsSubscription alertsSubscription();

    IQueryContractSubscription queryContractSubscription(int listId);

    void removeSubscription(BaseSubscription.SubscriptionKey sub);

    /**
     * Overload that takes the subscription itself rather than its key.
     */
    void removeSubscription(BaseSubscription sub);

    void unsubscribeAll();

    void resubscribeAllFxCharts();
}
