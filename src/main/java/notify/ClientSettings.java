/*
 * Collects client settings by key and encodes them for StatusMessage as one text: setBoolean("a",
 * true) followed by setString("b", "x") encodes to a=1;b=x.
 */
package notify;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client settings the app reports to the server, by short key. Encoded as key=value items joined
 * by ';' (booleans as 1/0).
 */
public class ClientSettings {
    /**
     * The map is insertion-ordered, so encode() keeps first-set order, and setting a key again
     * keeps its original position.
     */
    private final Map<String, String> m_values = new LinkedHashMap<>();

    public ClientSettings setBoolean(String key, boolean value) {
        m_values.put(key, value ? "1" : "0");
        return this;
    }

    public ClientSettings setString(String key, String value) {
        // A null value removes the key, so encode() never writes a null value.
        if (value == null) {
            m_values.remove(key);
        } else {
            m_values.put(key, value);
        }
        return this;
    }

    public String get(String key) {
        return m_values.get(key);
    }

    public boolean isEmpty() {
        return m_values.isEmpty();
    }

    public String encode() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m_values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "ClientSettings[" + encode() + "]";
    }
}
