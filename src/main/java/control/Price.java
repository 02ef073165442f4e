package control;

/**
 * A price as a number plus its text formatted by the price rule that made it.
 */
public class Price {
    private final double m_value;
    private final String m_text;

    public Price(double value, String text) {
        m_value = value;
        m_text = text;
    }

    public double value() { return m_value; }

    public Double valueDouble() { return m_value; }

    @Override public boolean equals(Object o) {
        return o instanceof Price && Double.compare(((Price) o).m_value, m_value) == 0;
    }

    @Override public int hashCode() { return Double.hashCode(m_value); }

    @Override public String toString() { return m_text; }
}
