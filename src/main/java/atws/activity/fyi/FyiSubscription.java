package atws.activity.fyi;

import atws.shared.activity.base.BaseSubscription;

/**
 * Subscription of the TWS FYI list (everything is in BaseFyiSubscription).
 */
public class FyiSubscription extends BaseFyiSubscription {
    public FyiSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
    }
}
