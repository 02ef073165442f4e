package atws.shared.ui.table.sort;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import utils.ISortableOrder;

/**
 * Comparator of order rows. Without a column sort the orders keep the order they were given in
 * (setOrders), which is the parent-child order the model builds: each parent followed by its
 * children. Subclasses compare by a column in compareOrders.
 */
public class OrdersParentChildSorter implements Comparator<ISortableOrder> {
    public final Map<ISortableOrder, Integer> m_positions = new IdentityHashMap<>();
    public List<ISortableOrder> m_orders = new ArrayList<>();

    /** The orders about to be sorted, in their model (parent-child) order. */
    public void setOrders(List<ISortableOrder> orders) {
        m_orders = orders == null ? new ArrayList<ISortableOrder>() : orders;
        m_positions.clear();
        for (int i = 0; i < m_orders.size(); i++) {
            m_positions.put(m_orders.get(i), i);
        }
    }

    public List<ISortableOrder> orders() {
        return m_orders;
    }

    /** Position of the order in the model order; orders not given to setOrders go last. */
    public int position(ISortableOrder order) {
        Integer pos = m_positions.get(order);
        return pos == null ? Integer.MAX_VALUE : pos;
    }

    /** Default order: the model (parent-child) order. */
    public int compareOrders(ISortableOrder o1, ISortableOrder o2) {
        return Integer.compare(position(o1), position(o2));
    }

    @Override
    public int compare(ISortableOrder o1, ISortableOrder o2) {
        return compareOrders(o1, o2);
    }
}
