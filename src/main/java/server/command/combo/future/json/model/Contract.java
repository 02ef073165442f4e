package server.command.combo.future.json.model;

import org.json.JSONObject;

/**
 * One spread of a front and a back month: its id (conid@exchange of the combo, legs separated
 * by ';'), the descriptions of its left and right legs, its strategy, and whether it is a regular
 * (exchange-listed) spread.
 */
public class Contract {
    private final String m_conId;
    private final String m_lDesc;
    private final String m_rDesc;
    private final String m_strategy;
    private final boolean m_regular;

    public Contract(JSONObject json) {
        m_conId = json.optString("conid", null);
        m_lDesc = json.optString("lDesc", "");
        m_rDesc = json.optString("rDesc", "");
        m_strategy = json.optString("strategy", "");
        m_regular = json.optBoolean("regular", false);
    }

    public String conId() {
        return m_conId;
    }

    public String lDesc() {
        return m_lDesc;
    }

    public String rDesc() {
        return m_rDesc;
    }

    public String strategy() {
        return m_strategy;
    }

    public boolean isRegular() {
        return m_regular;
    }

    @Override
    public String toString() {
        return "Contract[" + m_conId + " " + m_strategy + "]";
    }
}
