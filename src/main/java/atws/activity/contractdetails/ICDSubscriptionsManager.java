/*
 * Lets sections register their subscriptions with flags and lets callers find the subscription
 * that belongs to a section descriptor.
 */
package atws.activity.contractdetails;

import atws.activity.contractdetails4.config.ContractDetails4SectionDescriptor;
import atws.shared.activity.base.BaseSubscription;

public interface ICDSubscriptionsManager {

    void registerSubscription(BaseSubscription subscription, int flags);

    BaseSubscription locateSubscription(ContractDetails4SectionDescriptor description);

}
