/*
 * Pairs the generic contract-details web section fragment with the subscription whose URL logic
 * reports the FinLens flag as true, and resubscribes it when the account changes.
 */
package atws.impact.contractdetails3.sections.web;

import account.Account;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class ContractDetailsImpactWebappFragment extends ContractDetailsWebappFragment<ContractDetailsImpactWebappSubscription> {

    @Override
    public ContractDetailsImpactWebappSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder argumentsHolder) {
        return new ContractDetailsImpactWebappSubscription(key, argumentsHolder);
    }

    /**
     * Only an already-created subscription is resubscribed; when none exists nothing reloads and
     * an error is logged.
     */
    @Override
    public void onAccountChanged(Account acc) {
        ContractDetailsImpactWebappSubscription s = getSubscription();
        if (s != null) {
            s.resubscribe();
        } else {
            logger().err(".onAccountChanged can't resubscribe. Subscription was not found");
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsImpactWebappFragment";
    }
}
