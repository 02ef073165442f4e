/*
 * Variant of the contract-details web section subscription whose URL is built by a calendar URL
 * logic, which receives the section's init data and this subscription as provider; construction
 * and lifecycle are inherited unchanged.
 */
package atws.impact.contractdetails3.sections.web;

import atws.activity.contractdetails.CalendarURLLogic;
import atws.activity.webdrv.restapiwebapp.RestWebAppUrlLogic;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.web.RestWebAppDataHolder;

public class ContractDetailsCalendarSubscription extends ContractDetailsWebappSubscription {

    public ContractDetailsCalendarSubscription(BaseSubscription.SubscriptionKey subscriptionKey, RestWebAppDataHolder argumentHolder) {
        super(subscriptionKey, argumentHolder);
    }

    @Override
    public RestWebAppUrlLogic newLogicInstance() {
        return new CalendarURLLogic(m_webAppInitData, this);
    }
}
