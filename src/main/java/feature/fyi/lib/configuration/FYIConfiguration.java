package feature.fyi.lib.configuration;

import org.json.JSONObject;

/**
 * The user's setting for one FYI type: whether notifications of that type are sent.
 */
public class FYIConfiguration {
    private final String m_type;
    private final boolean m_enabled;

    public FYIConfiguration(String type, boolean enabled) {
        m_type = type;
        m_enabled = enabled;
    }

    /** Reads {"type":..., "enabled":...}; enabled when not said. */
    public static FYIConfiguration fromJson(JSONObject json) {
        return new FYIConfiguration(json.optString("type", null), json.optBoolean("enabled", true));
    }

    public String type() {
        return m_type;
    }

    public boolean enabled() {
        return m_enabled;
    }

    @Override
    public String toString() {
        return "FYIConfiguration[" + m_type + (m_enabled ? "" : ", off") + "]";
    }
}
