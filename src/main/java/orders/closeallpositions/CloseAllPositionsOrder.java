package orders.closeallpositions;

import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

/**
 * What the close-all-positions form asks for: the account, the share of each position to close
 * (percent), the order type and time in force, and the manual order time / cancel time when the
 * account needs them (null otherwise).
 */
public class CloseAllPositionsOrder {
    private final String m_account;
    private final int m_percent;
    private final String m_orderType;
    private final String m_tif;
    private final String m_orderTime;
    private final String m_cancelTime;

    public CloseAllPositionsOrder(String account, int percent, String orderType, String tif, String orderTime, String cancelTime) {
        m_account = account;
        m_percent = percent;
        m_orderType = orderType;
        m_tif = tif;
        m_orderTime = orderTime;
        m_cancelTime = cancelTime;
    }

    public String account() {
        return m_account;
    }

    public int percent() {
        return m_percent;
    }

    public String orderType() {
        return m_orderType;
    }

    public String tif() {
        return m_tif;
    }

    public String orderTime() {
        return m_orderTime;
    }

    public String cancelTime() {
        return m_cancelTime;
    }

    /**
     * The order as the JSON payload of the request; null time fields are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("percent", m_percent);
            json.put("orderType", m_orderType);
            json.put("tif", m_tif);
            if (m_orderTime != null) {
                json.put("orderTime", m_orderTime);
            }
            if (m_cancelTime != null) {
                json.put("cancelTime", m_cancelTime);
            }
        } catch (JSONException e) {
            S.err("CloseAllPositionsOrder.toJson failed", e);
        }
        return json;
    }

    @Override
    public String toString() {
        return "CloseAllPositionsOrder[" + m_account + ", " + m_percent + "%, " + m_orderType + ", " + m_tif + "]";
    }
}
