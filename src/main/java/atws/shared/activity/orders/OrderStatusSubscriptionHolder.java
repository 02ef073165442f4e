package atws.shared.activity.orders;

import account.Account;

import atws.shared.activity.base.BaseSubscription;

import command.BaseOkFailCommand;

import control.Control;

import java.util.List;

import messages.MessageProxy;

import orders.LiveOrdersMessage;
import orders.OrderStatusRecord;

import utils.NamedLogger;

/**
 * Follows the status of one order for a screen's subscription: asks the server for the account's
 * orders ("OL") and keeps the status of the order with the id. store() keeps the last status while
 * the screen is away, so a subscribe(true) shows it at once instead of starting empty.
 */
public class OrderStatusSubscriptionHolder {
    /** Hears the followed order's status; on the UI thread. */
    public interface IOrderStatusListener {
        void onOrderStatus(OrderStatusRecord status);
    }

    private final BaseSubscription m_subscription;
    private final long m_orderId;
    private final NamedLogger m_logger = new NamedLogger("OrderStatusSubscriptionHolder");
    private volatile OrderStatusRecord m_orderStatus;
    private OrderStatusRecord m_stored;
    private IOrderStatusListener m_listener;
    private String m_reqId;
    private boolean m_subscribed;

    public OrderStatusSubscriptionHolder(BaseSubscription subscription, long orderId) {
        m_subscription = subscription;
        m_orderId = orderId;
    }

    public long orderId() { return m_orderId; }

    /** The order's status; null until it arrived. */
    public OrderStatusRecord orderStatus() { return m_orderStatus; }

    public void listener(IOrderStatusListener listener) {
        m_listener = listener;
    }

    public boolean subscribed() { return m_subscribed; }

    /**
     * Asks for the order's status.
     *
     * @param useStored true to start from the status kept by store() (if any) until the answer comes.
     */
    public void subscribe(boolean useStored) {
        m_subscribed = true;
        if (useStored && m_stored != null) {
            m_orderStatus = m_stored;
            notifyListener(m_stored);
        }
        m_stored = null;
        request();
    }

    public void unsubscribe() {
        m_subscribed = false;
        Control.instance().removeCommand(m_reqId);
        m_reqId = null;
    }

    /** Keeps the current status for the next subscribe(true). */
    public void store() {
        m_stored = m_orderStatus;
    }

    /** Asks the server again (e.g. after the order was modified). */
    public void request() {
        Account account = m_subscription != null ? accountOf(m_subscription) : Control.instance().account();
        Control.instance().removeCommand(m_reqId);
        m_reqId = Control.instance().sendMessage(new LiveOrdersMessage(account != null ? account.accountOrAllocId() : null),
                new BaseOkFailCommand() {
                    @Override
                    public void ok(MessageProxy message) {
                        if (!m_subscribed) {
                            return;
                        }
                        List<LiveOrdersMessage.Order> orders = LiveOrdersMessage.orders(message);
                        for (LiveOrdersMessage.Order order : orders) {
                            if (order.id() == m_orderId) {
                                OrderStatusRecord status = OrderStatusRecord.fromOrder(order);
                                m_orderStatus = status;
                                notifyListener(status);
                                return;
                            }
                        }
                        m_logger.log(".request: order " + m_orderId + " not found", true);
                    }

                    @Override
                    public void fail(String text) {
                        m_logger.err(".request failed: " + text);
                    }
                });
    }

    private static Account accountOf(BaseSubscription subscription) {
        return subscription instanceof IOrderSubscription ? ((IOrderSubscription) subscription).account() : Control.instance().account();
    }

    private void notifyListener(final OrderStatusRecord status) {
        final IOrderStatusListener listener = m_listener;
        if (listener == null) {
            return;
        }
        if (m_subscription != null) {
            m_subscription.tryToRunInUI(() -> listener.onOrderStatus(status));
        } else {
            listener.onOrderStatus(status);
        }
    }
}
