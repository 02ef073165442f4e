package orders;

import control.PriceRule;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * The user's order presets as the order rules carry them ("presets" object), and the building of
 * the request for secondary (attached) order rules.
 */
public class OrderPresets {
    private final JSONObject m_json;

    public OrderPresets(JSONObject json) {
        m_json = json != null ? json : new JSONObject();
    }

    /** @return the presets of the rules' JSON, or null when it has none. */
    public static OrderPresets fromRules(JSONObject rules) {
        JSONObject presets = rules != null ? rules.optJSONObject("presets") : null;
        return presets != null ? new OrderPresets(presets) : null;
    }

    /** Why the presets can't be used for this contract; null when they can. */
    public String errorMessage() {
        String text = m_json.optString("errorMessage", null);
        return S.isNull(text) ? null : text;
    }

    /** Minutes after which a PAX time-in-force order is cancelled; null when not set. */
    public String paxTifCancelTimeMins() {
        String mins = m_json.optString("paxTifCancelTimeMins", null);
        return S.isNull(mins) ? null : mins;
    }

    /** The preset's name as the user saved it; null when not set. */
    public String name() {
        String name = m_json.optString("name", null);
        return S.isNull(name) ? null : name;
    }

    public String defaultOrderType() {
        return m_json.optString("orderType", null);
    }

    public String defaultTif() {
        return m_json.optString("tif", null);
    }

    @Override
    public String toString() {
        return "OrderPresets" + m_json;
    }

    /**
     * The order of which secondary rules are asked (e.g. the parent of a bracket), as the JSON
     * object the order rules request carries. Null arguments are left out; prices are formatted by
     * the price rule.
     */
    public static JSONObject createSecondaryOrderRulesRequest(PriceRule priceRule, OrderRulesType type, boolean isCombo,
                                                              Number size, Number cashQty, Object displaySize, String orderType,
                                                              Object price, Double stopPrice, Double trailingStopPrice,
                                                              Double offset, Double trailingPercent, String tif, Boolean outsideRth,
                                                              String trailingUnit, Object auxPrice, Object algoParams, Object extra) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type != null ? type.key() : null);
            json.put("isCombo", isCombo);
            json.putOpt("size", size);
            json.putOpt("cashQty", cashQty);
            json.putOpt("displaySize", displaySize);
            json.putOpt("orderType", orderType);
            json.putOpt("price", price instanceof Double ? formatPrice(priceRule, (Double) price) : price);
            json.putOpt("stopPrice", formatPrice(priceRule, stopPrice));
            json.putOpt("trailingStopPrice", formatPrice(priceRule, trailingStopPrice));
            json.putOpt("offset", offset);
            json.putOpt("trailingPercent", trailingPercent);
            json.putOpt("tif", tif);
            json.putOpt("outsideRth", outsideRth);
            json.putOpt("trailingUnit", trailingUnit);
            json.putOpt("auxPrice", auxPrice);
            json.putOpt("algoParams", algoParams);
            json.putOpt("extra", extra);
        } catch (JSONException e) {
            S.err("OrderPresets.createSecondaryOrderRulesRequest failed", e);
        }
        return json;
    }

    private static String formatPrice(PriceRule priceRule, Double price) {
        if (price == null) {
            return null;
        }
        return priceRule != null ? String.valueOf(priceRule.getPrice(price)) : String.valueOf(price);
    }
}
