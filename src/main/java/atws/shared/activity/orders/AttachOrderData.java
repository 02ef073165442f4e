package atws.shared.activity.orders;

import com.connection.util.BaseUtils;

import control.PriceRule;
import control.Record;
import control.Side;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mktdata.MktDataField;

import orders.CreateOrderRequest;
import orders.OrderRulesResponse;
import orders.OrderTypeToken;

/**
 * One leg of an exit strategy: the profit taker (a limit order) or the stop loss (a stop order)
 * that closes the parent order's (or position's) size on the opposite side. The leg knows the
 * parent's reference price (its fill / limit price, or the position's average price), so it can
 * tell whether its own price closes with a profit or a loss and how large that amount is.
 */
public class AttachOrderData {

    /** Parent order types an exit strategy can be attached to. */
    private static final List<OrderTypeToken> SUPPORTED_PARENT_ORDER_TYPES = Arrays.asList(
            OrderTypeToken.LIMIT, OrderTypeToken.MARKET, OrderTypeToken.STOP, OrderTypeToken.STOP_LIMIT, OrderTypeToken.MIDPRICE);

    private final boolean m_profitTaker;
    private final OrderRecord m_orderRecord = new OrderRecord();
    private boolean m_enabled;
    private char m_parentSide = Side.BUY_SIDE.code();
    private Double m_referencePrice;
    private double m_quantity;
    private double m_multiplier = 1;
    private PriceRule m_priceRule;

    /**
     * @param profitTaker true for the profit taker leg (limit order), false for the stop loss leg (stop order)
     */
    public AttachOrderData(boolean profitTaker) {
        m_profitTaker = profitTaker;
        m_orderRecord.m_orderType = profitTaker ? OrderTypeToken.LIMIT : OrderTypeToken.STOP;
    }

    /** True when exit strategies can be attached to parent orders of this type. */
    public static boolean supportExitStrategyOrderType(OrderTypeToken orderType) {
        return orderType != null && SUPPORTED_PARENT_ORDER_TYPES.contains(orderType);
    }

    /**
     * The price the position was entered at (its average price), rounded by the rules' price
     * rule; falls back to the last price. Null when the record has neither.
     */
    public static String getPriceFromPosition(Record record, OrderRulesResponse orderRules) {
        String price = record.value(MktDataField.AVERAGE_PRICE);
        if (!BaseUtils.isNotNull(price)) {
            price = record.lastPrice();
        }
        if (!BaseUtils.isNotNull(price)) {
            return null;
        }
        PriceRule priceRule = orderRules != null ? orderRules.getPriceRule() : null;
        if (priceRule == null) {
            return price;
        }
        Double value = priceRule.getPriceDoubleOrNull(price);
        return value != null ? priceRule.getPrice(value).toString() : null;
    }

    /**
     * Sets what the leg closes: the parent's side, the price it was (or will be) entered at, the
     * size and the contract multiplier (for the profit / loss amount), and the price rule.
     */
    public void parent(char parentSide, Double referencePrice, double quantity, double multiplier, PriceRule priceRule) {
        m_parentSide = parentSide;
        m_referencePrice = referencePrice;
        m_quantity = quantity;
        m_multiplier = multiplier > 0 ? multiplier : 1;
        m_priceRule = priceRule;
        if (m_orderRecord.m_price != null) {
            price(m_orderRecord.m_price);
        }
    }

    public boolean enabled() {
        return m_enabled;
    }

    public void enabled(boolean enabled) {
        m_enabled = enabled;
    }

    public boolean isProfitTaker() {
        return m_profitTaker;
    }

    public boolean isLimitOrder() {
        return m_orderRecord.m_orderType == OrderTypeToken.LIMIT;
    }

    public OrderRecord orderRecord() {
        return m_orderRecord;
    }

    /** The leg's price, rounded by the price rule when one is set. */
    public void price(Double price) {
        if (price != null && m_priceRule != null) {
            price = m_priceRule.getPrice(price).valueDouble();
        }
        m_orderRecord.m_price = price;
    }

    public Double price() {
        return m_orderRecord.m_price;
    }

    public double quantity() {
        return m_quantity;
    }

    /** The side of the leg: opposite to the parent's. */
    public char side() {
        return Side.get(m_parentSide).getOppositeSide().code();
    }

    /**
     * The result of closing at the leg's price against the reference price, signed (positive is
     * a profit); null when a price is missing. E.g. bought 100 at 10, sell at 12: 200.
     */
    public Double profitLossValue() {
        Double price = m_orderRecord.m_price;
        if (price == null || m_referencePrice == null) {
            return null;
        }
        double diff = price - m_referencePrice;
        if (!Side.get(m_parentSide).isBuySide()) {
            diff = -diff;
        }
        return diff * m_quantity * m_multiplier;
    }

    /** True when the leg closes with a profit (or breaks even). */
    public boolean isProfit() {
        Double value = profitLossValue();
        return value == null ? m_profitTaker : value >= 0;
    }

    /** The profit or loss amount as shown (unsigned, two decimals); empty when unknown. */
    public String profitLoss() {
        Double value = profitLossValue();
        return value == null ? "" : String.format(Locale.US, "%,.2f", Math.abs(value));
    }

    /** The order that places this leg for the contract and account. */
    public CreateOrderRequest createOrderRequest(String conidEx, String account) {
        return new CreateOrderRequest(conidEx, side())
                .account(account)
                .quantity(m_quantity)
                .orderType(m_orderRecord.m_orderType)
                .limitPrice(isLimitOrder() ? m_orderRecord.m_price : null)
                .stopPrice(isLimitOrder() ? null : m_orderRecord.m_price);
    }

    @Override
    public String toString() {
        return "AttachOrderData[" + (m_profitTaker ? "profitTaker" : "stopLoss") + " enabled=" + m_enabled + " price=" + m_orderRecord.m_price + "]";
    }

    /** The leg's order values. */
    public class OrderRecord {
        private OrderTypeToken m_orderType;
        private Double m_price;

        public OrderTypeToken orderType() {
            return m_orderType;
        }

        public Double price() {
            return m_price;
        }

        /** The price that decides the order (limit price of the profit taker, stop price of the stop loss), as shown. */
        public String dominantPrice() {
            if (m_price == null) {
                return "";
            }
            return m_priceRule != null ? m_priceRule.getPrice(m_price).toString() : String.valueOf(m_price);
        }
    }
}
