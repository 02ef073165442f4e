/*
 * Subscription for a contract-details web section whose URL logic, held in a nested class, reports
 * the FinLens flag as true and answers every all-accounts request with a fixed marker instead of
 * an account code.
 */
package atws.impact.contractdetails3.sections.web;

import account.Account;

import atws.activity.contractdetails.BaseContractDetailsUrlLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class ContractDetailsImpactWebappSubscription extends ContractDetailsWebappSubscription {

    public ContractDetailsImpactWebappSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder argumentHolder) {
        super(subscriptionKey, argumentHolder);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new ContractDetailsImpactLensLogic(m_webAppInitData, this);
    }

    /**
     * URL logic built on the base contract-details logic, taking the section's init data and this
     * subscription as the provider of the web app.
     */
    public static class ContractDetailsImpactLensLogic extends BaseContractDetailsUrlLogic {
        public ContractDetailsImpactLensLogic(RestWebAppDataHolder holder, RestWebAppUrlLogic.IRestWebappProvider restWebappProvider) {
            super(holder, restWebappProvider);
        }

        @Override
        public String accountCodeForAllAccounts(Account selected) {
            // All-accounts mode is not supported
            return "unsupported";
        }

        @Override
        public boolean addShowFinLens() {
            return true;
        }
    }
}
