package utils;

import com.connection.util.BaseUtils;

/**
 * Two values kept together, e.g. a stored key (valOne) and the text shown for it (valTwo). Equal
 * when both values are equal.
 */
public class StringsPairData {
    private final Object m_valOne;
    private final Object m_valTwo;

    public StringsPairData(Object valOne, Object valTwo) {
        m_valOne = valOne;
        m_valTwo = valTwo;
    }

    public Object valOne() {
        return m_valOne;
    }

    public Object valTwo() {
        return m_valTwo;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringsPairData && BaseUtils.equals(m_valOne, ((StringsPairData) o).m_valOne)
                && BaseUtils.equals(m_valTwo, ((StringsPairData) o).m_valTwo);
    }

    @Override
    public int hashCode() {
        return (m_valOne != null ? m_valOne.hashCode() : 0) * 31 + (m_valTwo != null ? m_valTwo.hashCode() : 0);
    }

    @Override
    public String toString() {
        return String.valueOf(m_valTwo);
    }
}
