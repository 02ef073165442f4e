package column;

import org.json.JSONObject;

/**
 * One option of a web-app column descriptor, e.g. that sorting by the column is slow on the server
 * or that the column must stay in its table.
 */
public class WebColumnOptionData {
    /** Option kinds; the descriptor names them by these names. */
    public enum Type {
        SLOW_SORTING,
        REQUIRED;

        /** @return the kind with the name (case-insensitive); null when unknown */
        public static Type byName(String name) {
            for (Type t : values()) {
                if (t.name().equalsIgnoreCase(name)) {
                    return t;
                }
            }
            return null;
        }
    }

    public final Type m_optionType;
    public final String m_value;

    public WebColumnOptionData(Type optionType, String value) {
        m_optionType = optionType;
        m_value = value;
    }

    /** Reads {"type": name, "value": text}; null for an unknown type. */
    public static WebColumnOptionData parse(JSONObject json) {
        Type type = Type.byName(json.optString("type"));
        return type == null ? null : new WebColumnOptionData(type, json.optString("value", null));
    }

    public Type optionType() {
        return m_optionType;
    }

    public String value() {
        return m_value;
    }

    @Override
    public String toString() {
        return "WebColumnOptionData[" + m_optionType + (m_value != null ? "=" + m_value : "") + "]";
    }
}
