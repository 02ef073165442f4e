/*
 * Carries the inputs an order logic starts from. Three fixed references are set in the
 * constructor. The launch values are set through setters that return this holder, so calls chain,
 * for example holder.record(r).side(s).closePosition(true). A value that is never set keeps its
 * Java default: null for objects and the Double price, false for the flags, and '\0' for the side.
 */
package atws.shared.activity.orders;

import atws.shared.activity.base.StatefullSubscription;

import control.Record;

import orders.OrderTypeToken;

/**
 * What an order logic is started with: its subscription (for states), the order subscription, the
 * screen provider, and the launch values (contract record, side, close flags, initial order type
 * and price, origin). Setters chain.
 */
public class OrderSubscribeHolder {
    private final StatefullSubscription m_subscription;
    private final IOrderSubscription m_orderSubscription;
    private final IBaseOrderEditProvider m_provider;
    private Record m_record;
    /**
     * Holds '\0' until side(char) is called.
     */
    private char m_side;
    private boolean m_closePosition;
    private boolean m_closeSide;
    private String m_comboConidEx;
    private OrderTypeToken m_initialOrderType;
    /**
     * Boxed, so the getter returns null rather than 0 when no initial price was set.
     */
    private Double m_initialDominantPrice;
    private String m_orderOrigin;
    private boolean m_isOCASecondaryOrder;

    public OrderSubscribeHolder(StatefullSubscription subscription, IOrderSubscription orderSubscription, IBaseOrderEditProvider provider) {
        m_subscription = subscription;
        m_orderSubscription = orderSubscription;
        m_provider = provider;
    }

    /**
     * The three constructor values are final and have no setters; the launch values stay mutable
     * through the chaining setters.
     */
    public StatefullSubscription subscription() { return m_subscription; }

    public IOrderSubscription orderSubscription() { return m_orderSubscription; }

    public IBaseOrderEditProvider provider() { return m_provider; }

    public Record record() { return m_record; }

    /**
     * Each setter changes this same holder and returns it, not a copy. A repeated call in a chain
     * overwrites the earlier value.
     */
    public OrderSubscribeHolder record(Record record) {
        m_record = record;
        return this;
    }

    public char side() { return m_side; }

    public OrderSubscribeHolder side(char side) {
        m_side = side;
        return this;
    }

    public boolean closePosition() { return m_closePosition; }

    public OrderSubscribeHolder closePosition(boolean closePosition) {
        m_closePosition = closePosition;
        return this;
    }

    /** True when the position is closed by a sell. */
    public boolean closeSide() { return m_closeSide; }

    /**
     * Stored independently of closePosition; the holder does not check the two flags against each
     * other.
     */
    public OrderSubscribeHolder closeSide(boolean closeSide) {
        m_closeSide = closeSide;
        return this;
    }

    public String comboConidEx() { return m_comboConidEx; }

    public OrderSubscribeHolder comboConidEx(String comboConidEx) {
        m_comboConidEx = comboConidEx;
        return this;
    }

    public OrderTypeToken initialOrderType() { return m_initialOrderType; }

    public OrderSubscribeHolder initialOrderType(OrderTypeToken initialOrderType) {
        m_initialOrderType = initialOrderType;
        return this;
    }

    public Double initialDominantPrice() { return m_initialDominantPrice; }

    public OrderSubscribeHolder initialDominantPrice(Double initialDominantPrice) {
        m_initialDominantPrice = initialDominantPrice;
        return this;
    }

    public String orderOrigin() { return m_orderOrigin; }

    public OrderSubscribeHolder orderOrigin(String orderOrigin) {
        m_orderOrigin = orderOrigin;
        return this;
    }

    public boolean isOCASecondaryOrder() { return m_isOCASecondaryOrder; }

    /**
     * Overloads the getter of the same name and differs from it only by the boolean argument; it
     * returns the holder for chaining.
     */
    public OrderSubscribeHolder isOCASecondaryOrder(boolean isOCASecondaryOrder) {
        m_isOCASecondaryOrder = isOCASecondaryOrder;
        return this;
    }
}
