/*
 * A stateful subscription that only carries an UnsupportedOrderData value set by callers through
 * its field or setter. Its subscribe and unsubscribe hooks are empty, so the value stays until it
 * is replaced.
 */
package atws.impact.transactionhistory;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

public final class UnsupportedOrderSubscription extends StatefullSubscription {

    public UnsupportedOrderData orderData;

    public UnsupportedOrderSubscription(BaseSubscription.SubscriptionKey subscriptionKey) {
        super(subscriptionKey);
    }

    public final UnsupportedOrderData getOrderData() {
        return this.orderData;
    }

    public final void setOrderData(UnsupportedOrderData unsupportedOrderData) {
        this.orderData = unsupportedOrderData;
    }

    @Override
    public void onSubscribe() {
    }

    @Override
    public void onUnsubscribe() {
    }
}
