package server.command.combo.future.json.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A front month of a future's spreads: its expiry (epoch ms), description and the later months
 * (BackMonth) it spreads against.
 */
public class FrontMonth {
    private final long m_frontExpiry;
    private final String m_description;
    private final List<BackMonth> m_backMonths = new ArrayList<>();

    public FrontMonth(JSONObject json) {
        m_frontExpiry = json.optLong("frontExpiry");
        m_description = json.optString("description", "");
        JSONArray backMonths = json.optJSONArray("backMonths");
        for (int i = 0; backMonths != null && i < backMonths.length(); i++) {
            m_backMonths.add(new BackMonth(backMonths.optJSONObject(i)));
        }
    }

    public long frontExpiry() {
        return m_frontExpiry;
    }

    public String description() {
        return m_description;
    }

    public List<BackMonth> backMonths() {
        return m_backMonths;
    }
}
