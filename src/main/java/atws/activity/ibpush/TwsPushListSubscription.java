/*
 * Owns a TwsPushTableModel and ties its data feed and the fragment's table binding to the
 * subscription lifecycle. onSubscribe and onUnsubscribe start and stop the model's data. preBind
 * and postUnbind call bindTable and unbindTable on the fragment, which must be a TwsPushFragment
 * or the cast fails.
 */
package atws.activity.ibpush;

import atws.activity.base.IBaseFragment;
import atws.app.SubscriptionMgr;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.base.StatefullSubscription;
import atws.shared.ibpush.ui.TwsPushTableModel;

import utils.S;

/**
 * Subscription for IBPush notifications list.
 */
public class TwsPushListSubscription extends StatefullSubscription {

    public final TwsPushTableModel m_model = new TwsPushTableModel();

    public TwsPushListSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
        // Registers itself with SubscriptionMgr as soon as it is constructed.
        SubscriptionMgr.setSubscription(this);
    }

    @Override
    public void preBind(IBaseFragment fragment) {
        super.preBind(fragment);
        ((TwsPushFragment)fragment).bindTable();
    }

    @Override
    public void postUnbind(IBaseFragment fragment) {
        super.postUnbind(fragment);
        ((TwsPushFragment)fragment).unbindTable();
    }

    @Override
    public void onSubscribe() {
        m_model.subscribeData();
        S.log( "TwsPushListSubscription subscribed", true );
    }

    @Override
    public void onUnsubscribe() {
        m_model.unsubscribeData();
        S.log( "TwsPushListSubscription un-subscribed", true );
    }

    public TwsPushTableModel model() {
        return m_model;
    }
}
