package amc.datamodel.trades;

import amc.datamodel.orders.SymbolFilter;

import com.connection.util.BaseUtils;

/**
 * Filter of the trades list: by symbol and by age, the trades of the last given number of days.
 */
public class TradesFilter extends SymbolFilter {
    /** The trades of today only. */
    public static final int TODAY = 1;
    /** The trades of the last week. */
    public static final int SEVEN_DAYS = 7;

    public final int m_days;

    /**
     * @param symbol the text the symbols must start with; null for any symbol
     * @param days   how many days back the trades go (1 = today)
     */
    public TradesFilter(String symbol, int days) {
        super(symbol);
        m_days = Math.max(1, days);
    }

    /** All symbols, the trades of the last days. */
    public static TradesFilter getFilterByDays(int days) {
        return new TradesFilter(null, days);
    }

    public int days() {
        return m_days;
    }

    /** The same days with another symbol. */
    public TradesFilter withSymbol(String symbol) {
        return new TradesFilter(symbol, m_days);
    }

    /**
     * @param tradeTimeMillis the trade's time
     * @param nowMillis       the current time
     * @return true when the trade lies within the filter's days (today counts as day 1)
     */
    public boolean acceptTime(long tradeTimeMillis, long nowMillis) {
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.setTimeInMillis(nowMillis);
        start.set(java.util.Calendar.HOUR_OF_DAY, 0);
        start.set(java.util.Calendar.MINUTE, 0);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        start.add(java.util.Calendar.DAY_OF_MONTH, -(m_days - 1));
        return tradeTimeMillis >= start.getTimeInMillis();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((TradesFilter) o).m_days == m_days;
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 31 + m_days;
    }

    @Override
    public String toString() {
        return "TradesFilter[" + BaseUtils.notNull(symbol()) + ", days=" + m_days + "]";
    }
}
