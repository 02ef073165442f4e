/*
 * Binds the contract-details web section to a calendar subscription and reloads that subscription
 * when the account changes. Subscription creation and lookup come from the generic web-section
 * fragment it extends.
 */
package atws.impact.contractdetails3.sections.web;

import account.Account;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class ContractDetailsCalendarFragment extends ContractDetailsWebappFragment<ContractDetailsCalendarSubscription> {

    @Override
    public ContractDetailsCalendarSubscription newSubscriptionInstance(BaseSubscription.SubscriptionKey key, RestWebAppDataHolder argumentsHolder) {
        return new ContractDetailsCalendarSubscription(key, argumentsHolder);
    }

    /**
     * Reuses the existing subscription and does not create one, so an account change before any
     * subscription exists only logs an error.
     */
    @Override
    public void onAccountChanged(Account acc) {
        ContractDetailsCalendarSubscription s = getSubscription();
        if (s != null) {
            s.resubscribe();
        } else {
            logger().err(".onAccountChanged can't resubscribe. Subscription was not found");
        }
    }

    @Override
    public String loggerName() {
        return "ContractDetailsCalendarFragment";
    }
}
