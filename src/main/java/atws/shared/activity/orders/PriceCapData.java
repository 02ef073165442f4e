package atws.shared.activity.orders;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's price cap for orders that execute at the market: how far (in percent of the reference
 * price) the execution price may move away before the order stops, and whether the cap is on.
 */
public class PriceCapData {
    private final boolean m_enabled;
    private final Double m_percent;

    public PriceCapData(boolean enabled, Double percent) {
        m_enabled = enabled;
        m_percent = percent;
    }

    public boolean enabled() { return m_enabled; }

    /** Allowed move in percent; null when not set. */
    public Double percent() { return m_percent; }

    /** True when the cap is on and has a value. */
    public boolean active() {
        return m_enabled && m_percent != null && !m_percent.isNaN();
    }

    /**
     * The highest (buy) or lowest (sell) price the cap allows from the reference price; null when
     * the cap is off or the reference price unknown.
     */
    public Double capPrice(Double referencePrice, char side) {
        if (!active() || referencePrice == null || referencePrice.isNaN()) {
            return null;
        }
        double delta = referencePrice * m_percent / 100d;
        return side == 'S' ? referencePrice - delta : referencePrice + delta;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("enabled", m_enabled);
            if (m_percent != null) {
                json.put("percent", m_percent.doubleValue());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The cap of a preset JSON; a cap that is off when the JSON holds none. */
    public static PriceCapData fromJson(JSONObject json) {
        if (json == null) {
            return new PriceCapData(false, null);
        }
        Double percent = json.has("percent") ? json.optDouble("percent") : null;
        return new PriceCapData(json.optBoolean("enabled", false), percent);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PriceCapData)) {
            return false;
        }
        PriceCapData other = (PriceCapData) o;
        return m_enabled == other.m_enabled && java.util.Objects.equals(m_percent, other.m_percent);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(m_enabled, m_percent);
    }

    @Override
    public String toString() {
        return "PriceCapData[enabled=" + m_enabled + ", percent=" + m_percent + "]";
    }
}
