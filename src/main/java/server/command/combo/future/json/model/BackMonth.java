package server.command.combo.future.json.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A back month of a front month: its expiry (epoch ms), description and the spreads (Contract)
 * of the two months.
 */
public class BackMonth {
    private final long m_backExpiry;
    private final String m_description;
    private final List<Contract> m_contracts = new ArrayList<>();

    public BackMonth(JSONObject json) {
        m_backExpiry = json.optLong("backExpiry");
        m_description = json.optString("description", "");
        JSONArray contracts = json.optJSONArray("contracts");
        for (int i = 0; contracts != null && i < contracts.length(); i++) {
            m_contracts.add(new Contract(contracts.optJSONObject(i)));
        }
    }

    public long backExpiry() {
        return m_backExpiry;
    }

    public String description() {
        return m_description;
    }

    public List<Contract> contracts() {
        return m_contracts;
    }
}
