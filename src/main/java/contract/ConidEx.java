package contract;

/**
 * Contract id plus exchange, written as "conid@exchange". Extra '@'-separated qualifiers may
 * follow (e.g. "conid@exchange@CONTFUT" for a continuous future); the full text is kept and
 * returned by conIdExchange(). A combo's id part lists its legs and is not a plain number.
 */
public class ConidEx {
    public static final char SEPARATOR = '@';
    public static final String OVERNIGHT_EXCHANGE = "OVERNIGHT";
    public static final String CONTINUOUS_FUTURE = "CONTFUT";

    public final String m_conIdExchange;
    public final String m_conidStr;
    public final String m_exchange;
    public final Integer m_conid;
    public final boolean m_continuousFuture;

    public ConidEx(String conIdExchange) {
        m_conIdExchange = conIdExchange == null ? "" : conIdExchange.trim();
        String[] parts = m_conIdExchange.split(String.valueOf(SEPARATOR), -1);
        m_conidStr = parts[0];
        m_exchange = parts.length > 1 && parts[1].length() > 0 ? parts[1] : null;
        boolean contFut = false;
        for (int i = 2; i < parts.length; i++) {
            if (CONTINUOUS_FUTURE.equals(parts[i])) {
                contFut = true;
            }
        }
        m_continuousFuture = contFut;
        m_conid = parseInteger(m_conidStr);
    }

    public ConidEx(int conid, String exchange) {
        this(format(conid, exchange));
    }

    public ConidEx(ConidEx other) {
        this(other.m_conIdExchange);
    }

    /** "conid@exchange", or just the conid when there is no exchange. */
    public static String format(int conid, String exchange) {
        return (exchange == null || exchange.length() == 0) ? String.valueOf(conid) : conid + String.valueOf(SEPARATOR) + exchange;
    }

    /** The numeric conid of a "conid@exchange" text; 0 when it has none. */
    public static int parseConid(String conIdExchange) {
        Integer conid = new ConidEx(conIdExchange).conid();
        return conid != null ? conid : 0;
    }

    private static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The numeric conid, or null when the id part is not a number (combos). */
    public Integer conid() { return m_conid; }

    public String conidStr() { return m_conidStr; }

    public String exchange() { return m_exchange; }

    public String conIdExchange() { return m_conIdExchange; }

    /** A combo's id part is a list of legs rather than one number. */
    public boolean isCombo() {
        return m_conid == null && m_conidStr.indexOf(';') >= 0;
    }

    public boolean isContinuousFuture() { return m_continuousFuture; }

    public boolean isOvernight() {
        return OVERNIGHT_EXCHANGE.equals(m_exchange);
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof ConidEx && m_conIdExchange.equals(((ConidEx) o).m_conIdExchange));
    }

    @Override public int hashCode() {
        return m_conIdExchange.hashCode();
    }

    @Override public String toString() {
        return m_conIdExchange;
    }
}
