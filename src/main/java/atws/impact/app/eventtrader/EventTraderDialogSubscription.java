/*
 * Subscription for the event trader dialog that only carries state. setData keeps whatever object
 * the dialog hands it, and onSubscribe and onUnsubscribe do no work.
 */
package atws.impact.app.eventtrader;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;

public final class EventTraderDialogSubscription extends StatefullSubscription {

    private Object data;

    public EventTraderDialogSubscription( BaseSubscription.SubscriptionKey key ) {
        super( key );
    }

    public final void setData( Object data ) {
        this.data = data;
    }

    @Override public void onSubscribe() {
    }

    @Override public void onUnsubscribe() {
    }
}
