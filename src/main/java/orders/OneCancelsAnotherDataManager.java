package orders;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-cancels-another group being staged: the order it starts from and the orders added to it,
 * until the group is sent (all in one OCA group) or dropped.
 */
public class OneCancelsAnotherDataManager {
    private static final OneCancelsAnotherDataManager s_instance = new OneCancelsAnotherDataManager();

    private final List<OneCancelsAnotherOrder> m_orders = new ArrayList<>();

    public static OneCancelsAnotherDataManager instance() {
        return s_instance;
    }

    /** A new group starts from the order: an earlier unsent group is dropped. */
    public synchronized void startOca(OneCancelsAnotherOrder parentOrder) {
        m_orders.clear();
        m_orders.add(parentOrder);
    }

    /** The order replaces the one staged from the same order screen, if any. */
    public synchronized void addChildOrder(OneCancelsAnotherOrder childOrder) {
        m_orders.removeIf(o -> !o.isParent() && o.localOrderId() == childOrder.localOrderId());
        m_orders.add(childOrder);
    }

    public synchronized List<OneCancelsAnotherOrder> stagedOrders() {
        return new ArrayList<>(m_orders);
    }

    public synchronized void clear() {
        m_orders.clear();
    }
}
