/*
 * Homepage subscription for the Impact app whose only change is a survival level that unsubscribes
 * when the connection drops.
 */
package atws.impact.homepage;

import atws.activity.homepage.HomepageSubscription;
import atws.shared.activity.base.BaseSubscription;

public class ImpactHomepageSubscription extends HomepageSubscription {
    public ImpactHomepageSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }

    @Override
    public BaseSubscription.SurvivalLevel survivalLevel() {
        return BaseSubscription.SurvivalLevel.UNSUBSCRIBE_ON_DISCONNECT;
    }
}
