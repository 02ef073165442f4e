package orders;

import com.connection.fix.FixUtils;

import java.util.ArrayList;
import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

/**
 * Request for the account's working and recent orders ("OL"), and the reading of the answer.
 */
public class LiveOrdersMessage extends BaseMessage {
    public static final String MSG_TYPE = "OL";

    /** One order of the answer. */
    public static class Order {
        public final long m_id;
        public final String m_account;
        public final String m_conidEx;
        public final String m_side;
        public final double m_quantity;
        public final Double m_price;
        public final String m_orderType;
        public final String m_status;
        /** time in force; null when the list does not give it */
        public String m_tif;
        /** The order it is a child of; null for none. */
        public Long m_parentId;

        public Order(long id, String account, String conidEx, String side, double quantity, Double price, String orderType, String status) {
            m_id = id;
            m_account = account;
            m_conidEx = conidEx;
            m_side = side;
            m_quantity = quantity;
            m_price = price;
            m_orderType = orderType;
            m_status = status;
        }

        public long id() { return m_id; }

        public String account() { return m_account; }

        public String conidEx() { return m_conidEx; }

        public String side() { return m_side; }

        public double quantity() { return m_quantity; }

        public Double price() { return m_price; }

        public String orderType() { return m_orderType; }

        public String status() { return m_status; }

        public String tif() { return m_tif; }

        @Override
        public String toString() {
            return "Order[" + m_id + " " + m_side + " " + m_quantity + " " + m_conidEx + " @" + m_price + " " + m_status + "]";
        }
    }

    /** @param account the account; null for the selected one. */
    public LiveOrdersMessage(String account) {
        super(MSG_TYPE);
        add(FixTags.ACCOUNT, account);
    }

    /** Reads the orders of the answer; malformed items are skipped. */
    public static List<Order> orders(MessageProxy answer) {
        List<Order> orders = new ArrayList<>();
        for (String item : FixUtils.split(answer.tagValue(FixTags.ORDERS), FixUtils.FLD_SEP)) {
            List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
            if (p.size() < 8) {
                continue;
            }
            try {
                Double price = p.get(5).isEmpty() ? null : Double.valueOf(p.get(5));
                Order order = new Order(Long.parseLong(p.get(0)), p.get(1), p.get(2), p.get(3), Double.parseDouble(p.get(4)), price, p.get(6), p.get(7));
                order.m_tif = p.size() > 8 && !p.get(8).isEmpty() ? p.get(8) : null;
                order.m_parentId = p.size() > 9 && !p.get(9).isEmpty() ? Long.valueOf(p.get(9)) : null;
                orders.add(order);
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return orders;
    }
}
