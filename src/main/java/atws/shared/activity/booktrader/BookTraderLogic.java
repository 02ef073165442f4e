/*
 * Keeps the book trader table in step with two persistent server requests and one order rules
 * request. subscribeData starts the book and live orders requests. Their replies are parsed where
 * they arrive, then swapped into m_levels or m_orders on the UI thread, where update() matches
 * orders to levels by price and either patches the changed rows or rebuilds the row list. The row
 * accessors read the model's rows, so they see the levels as of the last update. After
 * unsubscribeData, update() and request failures stop acting because m_subscribed is false.
 */
package atws.shared.activity.booktrader;

import amc.datamodel.booktrader.BookTraderBaseRow;
import amc.datamodel.booktrader.IBookTraderUIActions;

import account.Account;

import atws.shared.ui.table.BaseTableModel;

import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import control.Control;

import booktrader.DataRow;

import java.util.ArrayList;
import java.util.List;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;

import orders.IOrderRulesProcessor;
import orders.LiveOrdersMessage;
import orders.OrderRulesResponse;
import orders.OrderStatus;

import utils.ArString;

/**
 * The book trader's data: the contract's order book ("BT", price levels one tick apart with the
 * sizes bid and offered, sent again while it changes), the account's working orders ("OL") placed
 * on their levels, and the order rules that order entry needs. The rows go to the table model, one
 * BookTraderBaseRow per level, highest price first.
 */
public class BookTraderLogic {
    public static final String MSG_BOOK = "BT";

    public enum FailReason { Canceled, Failed }

    private final String m_conidExch;
    private final IBookTraderUIActions m_ui;
    private final BaseTableModel m_model;
    /**
     * Refilled and read only on the UI thread; update() also rewrites each level's order lists in
     * place.
     */
    private final List<DataRow> m_levels = new ArrayList<>();
    /**
     * Replaced whole on the UI thread, never mutated, so update() always sees one complete reply.
     */
    private List<LiveOrdersMessage.Order> m_orders = new ArrayList<>();
    /**
     * Null until rules arrive, and again while resubscribeOrderRules waits for a reply.
     */
    private OrderRulesResponse m_orderRules;
    private String m_bookRequestId;
    private String m_ordersRequestId;
    private boolean m_subscribed;
    /**
     * Set by each subscribeData so onFirstUpdate fires once per subscription, on the first update
     * that gets past the guard.
     */
    private boolean m_firstUpdate;

    /** @param id the contract (conid@exchange) whose book is shown */
    public BookTraderLogic(String id, IBookTraderUIActions ui, BaseTableModel model) {
        m_conidExch = id;
        m_ui = ui;
        m_model = model;
    }

    public String conidExch() { return m_conidExch; }

    /** The tool the orders are placed from (its contract). */
    public String toolId() { return m_conidExch; }

    public OrderRulesResponse orderRules() { return m_orderRules; }

    /**
     * The request ids are kept so unsubscribeData can remove both commands.
     */
    public void subscribeData() {
        m_subscribed = true;
        m_firstUpdate = true;
        Control control = Control.instance();
        m_bookRequestId = control.sendMessage(new BaseMessage(MSG_BOOK).add(FixTags.CONIDEX, m_conidExch), new PersistentCommand() {
            @Override
            public void ok(MessageProxy message) {
                onBook(message);
            }
        });
        Account account = control.account();
        m_ordersRequestId = control.sendMessage(new LiveOrdersMessage(account != null ? account.accountOrAllocId() : null), new PersistentCommand() {
            @Override
            public void ok(MessageProxy message) {
                onOrders(LiveOrdersMessage.orders(message));
            }
        });
        // Rules already held are reused, so subscribing again after an unsubscribe does not
        // request them anew.
        if (m_orderRules == null) {
            resubscribeOrderRules();
        }
    }

    public void unsubscribeData() {
        m_subscribed = false;
        Control.instance().removeCommand(m_bookRequestId);
        Control.instance().removeCommand(m_ordersRequestId);
        m_bookRequestId = null;
        m_ordersRequestId = null;
    }

    public void resubscribeOrderRules() {
        // Cleared first so orderRules() returns null while the new request is pending.
        m_orderRules = null;
        Control.instance().requestRules(m_conidExch, 'B', null, new IOrderRulesProcessor() {
            @Override
            public void onOrderRules(OrderRulesResponse rules) {
                m_orderRules = rules;
                m_model.runInUIThread(m_ui::onOrderRules);
            }

            @Override
            public void fail(String error) {
                m_model.runInUIThread(() -> m_ui.onOrderRulesFailed(error));
            }
        });
    }

    /** Items: price, price text, bid size, ask size, "1" for the last price's level. */
    private void onBook(MessageProxy message) {
        List<DataRow> levels = new ArrayList<>();
        // Items are split on FLD_SEP and their fields on GRP_SEP. An item with fewer than five
        // fields is skipped, and a price that is not a number makes Double.parseDouble throw,
        // which drops the whole message.
        for (String item : FixUtils.split(message.tagValue(FixTags.ITEMS), FixUtils.FLD_SEP)) {
            List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
            if (p.size() >= 5) {
                levels.add(new DataRow(Double.parseDouble(p.get(0)), p.get(1), p.get(2), p.get(3), "1".equals(p.get(4))));
            }
        }
        // The list is built locally and swapped in on the UI thread, so update() never sees a
        // half-filled list.
        m_model.runInUIThread(() -> {
            m_levels.clear();
            m_levels.addAll(levels);
            update();
        });
    }

    private void onOrders(List<LiveOrdersMessage.Order> orders) {
        List<LiveOrdersMessage.Order> mine = new ArrayList<>();
        for (LiveOrdersMessage.Order o : orders) {
            // Keeps this contract's orders that carry a price and whose status still allows
            // cancelling.
            if (m_conidExch.equals(o.conidEx()) && o.price() != null && OrderStatus.cancelationAllowed(o.status())) {
                mine.add(o);
            }
        }
        m_model.runInUIThread(() -> {
            m_orders = mine;
            update();
        });
    }

    /** Lays the orders onto the levels and hands the rows on: changed rows only while the levels stay. */
    private void update() {
        // Also returns when both the book and the table are empty. An empty book over existing
        // rows still goes on and clears the table.
        if (!m_subscribed || (m_levels.isEmpty() && m_model.rows().isEmpty())) {
            return;
        }
        // Half the gap between the first two levels. For example, 101.25 and 101.00 give 0.125, so
        // an order at 101.10 lands on 101.00 (0.10 away) and not on 101.25 (0.15 away). With one
        // level, 1e-9 leaves only exact prices matching.
        double half = m_levels.size() > 1 ? Math.abs(m_levels.get(0).price() - m_levels.get(1).price()) / 2 : 1e-9;
        int focused = -1;
        // the levels' orders are laid anew in place: a level whose orders moved is a changed row too
        List<Integer> ordersMoved = new ArrayList<>();
        for (int i = 0; i < m_levels.size(); i++) {
            DataRow level = m_levels.get(i);
            // The string form of both order lists, taken before they are cleared, shows whether
            // re-laying the orders changed them.
            String before = level.m_buyOrders + "" + level.m_sellOrders;
            level.m_buyOrders.clear();
            level.m_sellOrders.clear();
            for (LiveOrdersMessage.Order o : m_orders) {
                if (Math.abs(o.price() - level.price()) < half) {
                    // Any side other than "B" counts as a sell.
                    level.orders("B".equals(o.side()) ? 'B' : 'S').add(o);
                }
            }
            if (!before.equals(level.m_buyOrders + "" + level.m_sellOrders)) {
                ordersMoved.add(i);
            }
            // If several levels are flagged last, the lowest one in the list wins.
            if (level.last()) {
                focused = i;
            }
        }
        List rows = m_model.rows();
        // The levels count as the same only when counts match and each row's price equals the
        // level at the same position exactly.
        boolean sameLevels = rows.size() == m_levels.size();
        for (int i = 0; sameLevels && i < rows.size(); i++) {
            sameLevels = ((BookTraderBaseRow) rows.get(i)).dataRow().price() == m_levels.get(i).price();
        }
        if (sameLevels) {
            List<Integer> changed = new ArrayList<>();
            for (int i = 0; i < rows.size(); i++) {
                BookTraderBaseRow row = (BookTraderBaseRow) rows.get(i);
                // After an orders-only update, the rows already hold these same DataRow objects,
                // so sameAs would compare a level with itself. ordersMoved catches those rows.
                if (!row.dataRow().sameAs(m_levels.get(i)) || ordersMoved.contains(i)) {
                    changed.add(i);
                }
                // The new level goes in only after the comparison above, which still needs the old
                // one.
                row.dataRow(m_levels.get(i));
            }
            int[] positions = new int[changed.size()];
            for (int i = 0; i < positions.length; i++) {
                positions[i] = changed.get(i);
            }
            // Nothing is fired when no row changed.
            if (positions.length > 0) {
                m_ui.fireRowUpdated(positions);
            }
        } else {
            // Any price shift rebuilds every row in the model's own list.
            rows.clear();
            for (DataRow level : m_levels) {
                rows.add(m_ui.createRow(level));
            }
            m_model.fireTableChanged();
        }
        // Runs after the rows are in the model, so the screen sees filled rows.
        if (m_firstUpdate) {
            m_firstUpdate = false;
            m_ui.onFirstUpdate();
        }
        // Recenters on every update that has a last-price level, not only the first.
        if (focused != -1) {
            m_ui.recenterTable(focused);
        }
    }

    /**
     * Checks against the table rows, which can lag m_levels until the next update runs.
     */
    public boolean isRowValid(int index) {
        return index >= 0 && index < m_model.rows().size();
    }

    private DataRow level(int index) {
        return ((BookTraderBaseRow) m_model.rows().get(index)).dataRow();
    }

    public String getRowPrice(int index) {
        return isRowValid(index) ? level(index).priceText() : null;
    }

    public boolean rowHasOrders(char side, int index) {
        return isRowValid(index) && !level(index).orders(side).isEmpty();
    }

    /** @return the row of the side's first working order (the one a tap on another price moves), -1 for none */
    public int getParentOrderRowIndex(char side) {
        for (int i = 0; i < m_model.rows().size(); i++) {
            if (!level(i).orders(side).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public long getParentOrderId(char side, int row) {
        // Expects a row that has orders on that side, such as one from getParentOrderRowIndex; an
        // empty list throws.
        return level(row).orders(side).get(0).id();
    }

    /** Asks the user to confirm cancelling the side's orders of the row. */
    public void cancelOrdersInRow(char side, int index) {
        ArString ids = new ArString();
        for (LiveOrdersMessage.Order o : level(index).orders(side)) {
            ids.add(String.valueOf(o.id()));
        }
        // For example, two buy orders at "101.25" give "Cancel 2 orders to buy at 101.25?".
        String what = ids.size() == 1 ? "the order" : ids.size() + " orders";
        m_ui.cancelOrders("Cancel " + what + " to " + (side == 'B' ? "buy" : "sell") + " at " + getRowPrice(index) + "?", ids);
    }

    /** Stays registered (the server sends again on changes); a failure goes to the screen. */
    private abstract class PersistentCommand extends BaseOkFailCommand {
        /**
         * Keeps the command registered so that every later BT or OL reply reaches ok().
         */
        @Override
        public boolean persistent() {
            return true;
        }

        @Override
        public void fail(String text) {
            // Failures after unsubscribing are dropped. Text containing "cancel" in any letter
            // case maps to Canceled.
            if (m_subscribed) {
                m_ui.onRequestFailed(text != null && text.toLowerCase().contains("cancel") ? FailReason.Canceled : FailReason.Failed);
            }
        }
    }
}
