/*
 * Keeps one order's values keyed by FIX tag id and keyed in turn by the order id. fromOrder builds
 * a record from an orders-list item by passing values(...) to update(...). Getters read the stored
 * values back and parse them where needed. Contract values (symbol, exchange, quotes) are not
 * stored: each such getter looks up the contract's market-data record through Control by the
 * stored conidEx on every call, so they follow that record and give null or a default while it is
 * absent. orderDescription and toString combine both sources.
 */
package orders;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.Control;
import control.Record;

import java.util.HashMap;
import java.util.Map;

import messages.tags.FixTags;

import utils.BaseDataRecord;
import utils.S;

/**
 * One order of the user, as the orders list (LiveOrdersMessage) gives it: values by FIX tag. The
 * contract's descriptive and market values (symbol, sec type, bid/ask/last...) come from the
 * contract's market-data record.
 */
public class OrderDataRecord extends BaseDataRecord {
    /**
     * Tag ids under which values are stored. Among these, values(...) fills only CUM_FILL,
     * AVG_PRICE, TIF and PARENT_ID; the getters for the others return what update(...) has been
     * given under those ids.
     */
    public static final int CUM_FILL = 14;
    public static final int AVG_PRICE = 6;
    public static final int STOP_PRICE = 99;
    public static final int TIF = 59;
    public static final int OUTSIDE_RTH = 6433;
    public static final int PARENT_ID = 6434;
    public static final int OCA_GROUP = 6435;
    public static final int CASH_QUANTITY = 6436;
    public static final int PRICE_CAP = 6437;
    public static final int DISPLAY_SIZE = 6438;
    public static final int OFFSET = 6439;
    public static final int TRAILING = 6440;
    public static final int TRAILING_UNIT = 6441;
    public static final int EXIT_STRATEGY_AVAILABLE = 6442;
    public static final int ALLOCATION_METHOD = 6443;
    public static final int STATUS_DESCRIPTION = 6444;

    /**
     * Status texts compared by equals, so case and spelling must match the stored status exactly.
     */
    public static final String STATUS_FILLED = "Filled";
    public static final String STATUS_CANCELLED = "Cancelled";
    public static final String STATUS_SUBMITTED = "Submitted";
    public static final String STATUS_PRE_SUBMITTED = "PreSubmitted";
    public static final String STATUS_INACTIVE = "Inactive";

    private final long m_orderId;

    /**
     * The order id is stored as a value too, so the record carries it before any update(...).
     */
    public OrderDataRecord(long orderId) {
        m_orderId = orderId;
        set(FixTags.ORDER_ID.fixId(), String.valueOf(orderId));
    }

    /** The record of an order of the orders list answer. */
    public static OrderDataRecord fromOrder(LiveOrdersMessage.Order order) {
        OrderDataRecord record = new OrderDataRecord(order.id());
        record.update(values(order));
        return record;
    }

    /** The order's values by tag, as update(...) takes them. */
    public static Map<Integer, String> values(LiveOrdersMessage.Order order) {
        // Missing optional values (price, tif, parent id) are put as null entries rather than left
        // out.
        Map<Integer, String> values = new HashMap<>();
        values.put(FixTags.ORDER_ID.fixId(), String.valueOf(order.id()));
        values.put(FixTags.ACCOUNT.fixId(), order.account());
        values.put(FixTags.CONIDEX.fixId(), order.conidEx());
        values.put(FixTags.SIDE.fixId(), order.side());
        values.put(FixTags.QUANTITY.fixId(), String.valueOf(order.quantity()));
        values.put(FixTags.PRICE.fixId(), order.price() == null ? null : String.valueOf(order.price()));
        values.put(FixTags.ORDER_TYPE.fixId(), order.orderType());
        values.put(FixTags.ORDER_STATUS.fixId(), order.status());
        values.put(TIF, order.tif());
        values.put(PARENT_ID, order.m_parentId == null ? null : String.valueOf(order.m_parentId));
        // the list carries no executions: a filled order is filled in full at its price
        boolean filled = STATUS_FILLED.equals(order.status());
        values.put(CUM_FILL, filled ? String.valueOf(order.quantity()) : "0");
        values.put(AVG_PRICE, filled && order.price() != null ? String.valueOf(order.price()) : null);
        return values;
    }

    @Override
    public String key() {
        return String.valueOf(m_orderId);
    }

    public long orderId() {
        return m_orderId;
    }

    /** The contract's market-data record; null without a contract. */
    public Record mktRecord() {
        // Looked up on each call, not cached, so every contract getter below does a fresh lookup.
        String conidEx = conidExch();
        return S.isNull(conidEx) ? null : Control.instance().getRecord(conidEx);
    }

    private String mkt(int field) {
        Record record = mktRecord();
        return record == null ? null : record.value(field);
    }

    public String account() {
        return getByFixId(FixTags.ACCOUNT.fixId());
    }

    public String conidExch() {
        return getByFixId(FixTags.CONIDEX.fixId());
    }

    public ConidEx conidExchObj() {
        String conidEx = conidExch();
        return S.isNull(conidEx) ? null : new ConidEx(conidEx);
    }

    /** 'B' or 'S'; null when unknown. */
    public Character side() {
        String side = getByFixId(FixTags.SIDE.fixId());
        // Takes the first character of the stored side text.
        return S.isNull(side) ? null : side.charAt(0);
    }

    public Double size() {
        return doubleValue(FixTags.QUANTITY.fixId());
    }

    public Double cumFill() {
        return doubleValue(CUM_FILL);
    }

    /** Size still to fill. */
    public Double remaining() {
        // Example: size 100 and cumFill 40 give 60; with no cumFill the full size is left; with no
        // size the result is null.
        Double size = size();
        Double fill = cumFill();
        return size == null ? null : size - (fill == null ? 0 : fill);
    }

    public Double cashQuantity() {
        return doubleValue(CASH_QUANTITY);
    }

    public String limitPrice() {
        return getByFixId(FixTags.PRICE.fixId());
    }

    public String stopPrice() {
        return getByFixId(STOP_PRICE);
    }

    public String priceCap() {
        return getByFixId(PRICE_CAP);
    }

    public String avgPrice() {
        return getByFixId(AVG_PRICE);
    }

    public String orderType() {
        return getByFixId(FixTags.ORDER_TYPE.fixId());
    }

    public String tif() {
        return getByFixId(TIF);
    }

    public String orderStatus() {
        return getByFixId(FixTags.ORDER_STATUS.fixId());
    }

    public String orderStatusDescription() {
        String description = getByFixId(STATUS_DESCRIPTION);
        return description != null ? description : orderStatus();
    }

    public Long parentOrderId() {
        return longValue(PARENT_ID);
    }

    public String ocaGroupId() {
        return getByFixId(OCA_GROUP);
    }

    public String allocationMethod() {
        return getByFixId(ALLOCATION_METHOD);
    }

    public Boolean outsideRth() {
        String value = getByFixId(OUTSIDE_RTH);
        // "1" or "true" in any case gives TRUE, any other non-null text FALSE, and a value for
        // which S.isNull holds gives null.
        return S.isNull(value) ? null : Boolean.valueOf("1".equals(value) || "true".equalsIgnoreCase(value));
    }

    /** The exit strategy tool can be used for the order; true while neither the order nor its contract's record tells. */
    public boolean exitStrategyToolAvailable() {
        // The order's own value wins; otherwise only an explicit FALSE from the market-data record
        // makes the tool unavailable.
        String value = getByFixId(EXIT_STRATEGY_AVAILABLE);
        if (S.isNull(value)) {
            Record record = mktRecord();
            return record == null || !Boolean.FALSE.equals(record.exitStrategyAvailable());
        }
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** The order is working (can be modified or cancelled). */
    public boolean isWorking() {
        String status = orderStatus();
        // Any status other than Filled, Cancelled and Inactive counts as working, including
        // Submitted, PreSubmitted, an unknown text or no status.
        return !STATUS_FILLED.equals(status) && !STATUS_CANCELLED.equals(status) && !STATUS_INACTIVE.equals(status);
    }

    // ---------------- contract values, from the market-data record

    public String symbol() {
        Record record = mktRecord();
        String symbol = record != null ? record.symbol() : null;
        // Without a symbol in the market-data record, the conid string of the stored conidEx
        // stands in.
        if (S.isNull(symbol)) {
            ConidEx conidEx = conidExchObj();
            symbol = conidEx != null ? conidEx.conidStr() : null;
        }
        return symbol;
    }

    public String secType() {
        Record record = mktRecord();
        return record != null ? record.secType() : null;
    }

    public String companyName() {
        Record record = mktRecord();
        return record != null ? record.companyName() : null;
    }

    public String contractDescription1() {
        Record record = mktRecord();
        return record != null ? record.contractDescription1() : null;
    }

    public String contractDescription2() {
        Record record = mktRecord();
        return record != null ? record.contractDescription2() : null;
    }

    public String currency() {
        Record record = mktRecord();
        return record != null ? record.currency() : null;
    }

    public String listingExchange() {
        Record record = mktRecord();
        return record != null ? record.listingExchange() : null;
    }

    public String exchange() {
        Record record = mktRecord();
        return record != null ? record.exchange() : null;
    }

    public String getExchangeOrListingExchange() {
        Record record = mktRecord();
        return record != null ? record.getExchangeOrListingExchange() : null;
    }

    public String directedExchange() {
        Record record = mktRecord();
        return record != null ? record.directedExchange() : null;
    }

    public String extPosHolder() {
        Record record = mktRecord();
        return record != null ? record.extPosHolder() : null;
    }

    public String contractClarificationType() {
        Record record = mktRecord();
        return record != null ? record.contractClarificationType() : null;
    }

    public String bidPrice() {
        Record record = mktRecord();
        return record != null ? record.bidPrice() : null;
    }

    public String askPrice() {
        Record record = mktRecord();
        return record != null ? record.askPrice() : null;
    }

    public String lastPrice() {
        Record record = mktRecord();
        return record != null ? record.lastPrice() : null;
    }

    public boolean halted() {
        Record record = mktRecord();
        return record != null && record.halted();
    }

    public boolean isEventTrading() {
        Record record = mktRecord();
        return record != null && record.isEventTrading();
    }

    public String mktDataAvailability() {
        Record record = mktRecord();
        return record != null ? record.mktDataAvailability() : null;
    }

    public int priceRenderingHint() {
        Record record = mktRecord();
        // Integer.MAX_VALUE is returned when there is no market-data record.
        return record != null ? record.priceRenderingHint() : Integer.MAX_VALUE;
    }

    /** E.g. "BUY 100 LMT 12.5": the order without its contract. */
    public String orderDescriptionWithoutContract() {
        Character side = side();
        StringBuilder sb = new StringBuilder();
        // 'B' and 'S' become BUY and SELL; any other side character is shown as is, and a missing
        // side leaves a leading space that trim() removes at the end.
        sb.append(side == null ? "" : side == 'B' ? "BUY" : side == 'S' ? "SELL" : String.valueOf(side));
        Double size = size();
        if (size != null) {
            // formatNumber turns a size of 100.0 into "100".
            sb.append(' ').append(formatNumber(size));
        }
        String type = orderType();
        if (BaseUtils.isNotNull(type)) {
            sb.append(' ').append(OrderTypeToken.getByKey(type).displayShortName());
        }
        String price = limitPrice();
        if (BaseUtils.isNotNull(price)) {
            // The limit price is appended as stored, without formatting.
            sb.append(' ').append(price);
        }
        return sb.toString().trim();
    }

    /** E.g. "BUY 100 IBM LMT 12.5". */
    public String orderDescription() {
        String withoutContract = orderDescriptionWithoutContract();
        String symbol = symbol();
        if (S.isNull(symbol)) {
            return withoutContract;
        }
        // The symbol goes after the second word. Trace: "BUY 100 LMT 12.5" has spaces at 3 and 7,
        // giving "BUY 100" + " IBM" + " LMT 12.5". With fewer than two spaces, as in "BUY 100",
        // the symbol is appended at the end.
        int firstSpace = withoutContract.indexOf(' ');
        int secondSpace = firstSpace < 0 ? -1 : withoutContract.indexOf(' ', firstSpace + 1);
        if (secondSpace < 0) {
            return (withoutContract + " " + symbol).trim();
        }
        return withoutContract.substring(0, secondSpace) + " " + symbol + withoutContract.substring(secondSpace);
    }

    public static String formatNumber(Number number) {
        if (number == null) {
            return "";
        }
        double d = number.doubleValue();
        // Whole values below 1e15 in magnitude print without a fraction (100.0 gives "100");
        // others keep the double form (12.5 gives "12.5", 1e15 gives "1.0E15"). Null gives "".
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? String.valueOf((long) d) : String.valueOf(d);
    }

    @Override
    public String toString() {
        return "OrderDataRecord[" + m_orderId + " " + orderDescription() + " " + orderStatus() + "]";
    }
}
