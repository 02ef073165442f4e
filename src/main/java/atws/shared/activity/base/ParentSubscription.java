/*
 * Ties one child subscription to a parent. The child is created once in the constructor and then
 * follows the parent. It is bound and unbound with each Activity or fragment, and it is told when
 * the parent subscribes or unsubscribes.
 */
package atws.shared.activity.base;

import android.app.Activity;

import atws.activity.base.IBaseFragment;

public abstract class ParentSubscription extends StatefullSubscription {

    public final ChildSubscription m_childSubscription;

    public ParentSubscription(Activity callback) {
        super(callback);
        // This runs while the constructor chain is still executing, so an override sees subclass
        // fields before their initializers have run.
        m_childSubscription = createChildSubscription();
    }

    public ParentSubscription(BaseSubscription.SubscriptionKey key) {
        super(key);
        m_childSubscription = createChildSubscription(key);
    }

    public abstract ChildSubscription createChildSubscription();

    /**
     * The default ignores the key and falls back to the no-argument factory; override it to build
     * a child tied to the key.
     */
    public ChildSubscription createChildSubscription(BaseSubscription.SubscriptionKey key) {
        return createChildSubscription();
    }

    @Override
    public void preBind(Activity callback) {
        // A factory may return null, so each delegation below checks the child before using it.
        if (m_childSubscription != null) {
            m_childSubscription.bind(callback);
        }
    }

    @Override
    public void postUnbind(Activity callback) {
        if (m_childSubscription != null) {
            m_childSubscription.unbind(callback);
        }
    }

    @Override
    public void preBind(IBaseFragment callback) {
        if (m_childSubscription != null) {
            m_childSubscription.bind(callback);
        }
    }

    @Override
    public void postUnbind(IBaseFragment callback) {
        if (m_childSubscription != null) {
            m_childSubscription.unbind(callback);
        }
    }

    @Override
    public void onUnsubscribe() {
        if (m_childSubscription != null) {
            m_childSubscription.onParentUnsubscribe();
        }
    }

    @Override
    public void onSubscribe() {
        if (m_childSubscription != null) {
            m_childSubscription.onParentSubscribe();
        }
    }

    public ChildSubscription childSubscription() {
        return m_childSubscription;
    }
}
