package orders;

import com.connection.fix.FixUtils;

import contract.SecType;

import control.PriceRule;
import control.Side;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import messages.tags.FixTags;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * The order rules of one contract and side, as the server computed them: price increment (as a
 * PriceRule), order types, time-in-force values, size rules, trading currency and a few flags.
 * The server sends them as a JSON object in the JSON_PAYLOAD field of its answer.
 */
public class OrderRulesResponse {
    /** How a crypto order's quantity is given: in units or as a cash amount. */
    public enum QuantityDisplayMode {
        QUANTITY,
        AMOUNT
    }

    private static final int CASH_DECIMALS = 2;

    private final String m_message;
    private final long m_timeStamp;
    private final String m_jsonPayload;
    private final PriceRule m_priceRule;
    private final double m_priceIncrement;
    private final List<String> m_orderTypeKeys;
    private final List<String> m_tifKeys;
    private final double m_sizeIncrement;
    private final double m_minSize;
    private final int m_sizeDecimals;
    private final Integer m_fundSellSizeDecimals;
    private final String m_tradingCurrency;
    private final boolean m_overnightEligible;
    private final boolean m_blockChildOrders;

    /**
     * @param message the server's answer as one line (tag=value fields), see message().
     * @param timeStamp when it arrived, ms.
     */
    public OrderRulesResponse(String message, long timeStamp) {
        m_message = message;
        m_timeStamp = timeStamp;
        Map<Integer, String> fields = FixUtils.parse(message);
        m_jsonPayload = FixTags.JSON_PAYLOAD.fromStream(fields);
        JSONObject json = parse(m_jsonPayload);
        m_priceRule = new PriceRule(json.optInt("priceDecimals", 2), json.optBoolean("allowNegativePrice", false));
        m_priceIncrement = json.optDouble("priceIncrement", 0.01);
        m_orderTypeKeys = strings(json.optJSONArray("orderTypes"));
        m_tifKeys = strings(json.optJSONArray("tifs"));
        m_sizeIncrement = json.optDouble("sizeIncrement", 1);
        m_minSize = json.optDouble("minSize", m_sizeIncrement);
        m_sizeDecimals = json.optInt("sizeDecimals", 0);
        m_fundSellSizeDecimals = json.has("fundSellSizeDecimals") ? json.optInt("fundSellSizeDecimals") : null;
        m_tradingCurrency = json.optString("tradingCurrency", "");
        m_overnightEligible = json.optBoolean("overnightEligible", false);
        m_blockChildOrders = json.optBoolean("blockChildOrders", false);
    }

    /** Rules to go by until the server's arrive: two price decimals, whole sizes, no flags. */
    public static OrderRulesResponse createTemplate() {
        return new OrderRulesResponse("", 0);
    }

    private static JSONObject parse(String payload) {
        if (payload == null || payload.isEmpty()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(payload);
        } catch (JSONException e) {
            S.err("OrderRulesResponse: bad payload " + payload, e);
            return new JSONObject();
        }
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return Collections.unmodifiableList(list);
    }

    /** The answer as received, one tag=value line; with timeStamp() it makes the rules again. */
    public String message() {
        return m_message;
    }

    /** When the rules arrived, ms. */
    public long timeStamp() {
        return m_timeStamp;
    }

    /** The rules as the server's JSON object text; null for the template. */
    public String jsonPayload() {
        return m_jsonPayload;
    }

    public PriceRule getPriceRule() {
        return m_priceRule;
    }

    public double priceIncrement() {
        return m_priceIncrement;
    }

    /** Keys of the order types the contract takes (e.g. LMT, MKT, STP), in the server's order. */
    public List<String> orderTypeKeys() {
        return m_orderTypeKeys;
    }

    /** Keys of the time-in-force values the contract takes (e.g. DAY, GTC). */
    public List<String> tifKeys() {
        return m_tifKeys;
    }

    public double sizeIncrement() {
        return m_sizeIncrement;
    }

    public double minSize() {
        return m_minSize;
    }

    public String tradingCurrency() {
        return m_tradingCurrency;
    }

    public boolean overnightEligible() {
        return m_overnightEligible;
    }

    /** @return true when no orders may be attached to an order of this contract. */
    public boolean blockChildOrders() {
        return m_blockChildOrders;
    }

    /** Format (String.format) of a quantity: grouped, with the contract's size decimals. */
    public String sizeDisplayFormatter() {
        return "%,." + m_sizeDecimals + "f";
    }

    /** Format of a fund's sell-side quantity (shares, more decimals); null when not a fund. */
    public String fundSellSideFormatter() {
        return m_fundSellSizeDecimals != null ? "%,." + m_fundSellSizeDecimals + "f" : null;
    }

    /**
     * Text of an order quantity.
     *
     * @param formatter String.format pattern of share quantities; null gives the plain number.
     * @param currency shown after cash quantities when withCurrency.
     * @param inCash the quantity is a cash amount (two decimals).
     * @param side the order's side code; a fund's sell side uses fundSellSideFormatter.
     * @param hasFocus the text is for editing: no grouping separators, no currency.
     */
    public static String getFormattedQuantityDisplayString(double quantity, boolean hasFocus, String formatter, SecType secType,
                                                           String currency, boolean inCash, char side, boolean withCurrency,
                                                           String fundSellSideFormatter) {
        String text;
        if (inCash) {
            text = String.format(Locale.US, "%,." + CASH_DECIMALS + "f", quantity);
        } else {
            boolean fundSell = SecType.isFund(secType) && Side.get(side).isSellSide() && fundSellSideFormatter != null;
            String pattern = fundSell ? fundSellSideFormatter : formatter;
            text = pattern != null ? String.format(Locale.US, pattern, quantity) : plain(quantity);
        }
        if (hasFocus) {
            return text.replace(",", "");
        }
        if (inCash && withCurrency && currency != null && !currency.isEmpty()) {
            text += " " + currency;
        }
        return text;
    }

    /**
     * Text of a crypto order's quantity: units (up to eight decimals) or, in AMOUNT mode, a cash
     * amount with the currency.
     *
     * @param formatter String.format pattern of units; null or empty for the default.
     */
    public static String getFormattedCryptoQuantityDisplayString(Double quantity, boolean hasFocus, SecType secType, char side,
                                                                 QuantityDisplayMode mode, String formatter, String currency) {
        if (quantity == null) {
            return "";
        }
        boolean amount = mode == QuantityDisplayMode.AMOUNT;
        String pattern = amount ? "%,." + CASH_DECIMALS + "f" : (formatter == null || formatter.isEmpty() ? null : formatter);
        String text = pattern != null ? String.format(Locale.US, pattern, quantity) : plainCrypto(quantity);
        if (hasFocus) {
            return text.replace(",", "");
        }
        if (amount && currency != null && !currency.isEmpty()) {
            text += " " + currency;
        }
        return text;
    }

    private static String plain(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) {
            return String.format(Locale.US, "%,d", (long) d);
        }
        String text = String.format(Locale.US, "%,.4f", d).replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    private static String plainCrypto(double d) {
        String text = String.format(Locale.US, "%,.8f", d).replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    @Override
    public String toString() {
        return "OrderRulesResponse[" + m_jsonPayload + "]";
    }

    /**
     * The order types the contract takes, in the server's order.
     *
     * @param realOnly true to leave out the drop down's pseudo entries (IBOT, presets, algo switch)
     */
    public List<OrderType> getOrderTypes(boolean realOnly) {
        List<OrderType> list = new ArrayList<>();
        for (String key : m_orderTypeKeys) {
            OrderTypeToken token = OrderTypeToken.getByKey(key);
            if (realOnly && (token == OrderTypeToken.IBOT || token == OrderTypeToken.EDIT_PRESET || token == OrderTypeToken.FAKE_BASIC_ALGO_SWITCH)) {
                continue;
            }
            list.add(new OrderType(key));
        }
        return list;
    }

    /** The time-in-force values the contract takes, in the server's order. */
    public List<TimeInForce> getTimeInForces() {
        List<TimeInForce> list = new ArrayList<>();
        for (int i = 0; i < m_tifKeys.size(); i++) {
            list.add(new TimeInForce(m_tifKeys.get(i), i));
        }
        return list;
    }

    /** The user's order presets sent with the rules ("presets"); null when none. */
    public OrderPresets orderPresets() {
        return OrderPresets.fromRules(parse(m_jsonPayload));
    }
}
