package utils;

/**
 * Named boolean that is unset until someone sets it (the server's answer, or a tester on a dev
 * build). simulated(def) gives the set value, or def while unset.
 */
public class SimulationValueHolder {
    public final String m_name;
    public volatile Boolean m_value;

    public SimulationValueHolder(String name) {
        m_name = name;
    }

    /**
     * @param value the new value, null to unset
     */
    public void value(Boolean value) {
        m_value = value;
    }

    public boolean simulated(boolean defaultValue) {
        Boolean value = m_value;
        return value != null ? value : defaultValue;
    }

    @Override
    public String toString() {
        Boolean value = m_value;
        return m_name + "=" + (value == null ? "unset" : value.toString());
    }
}
