package chart;

import java.util.List;

/**
 * One bar of a price chart: its time and open, high, low and close prices, in price units of
 * 1 / SCALE (so painters work in whole numbers).
 */
public class TickData {

    /** Price units per currency unit. */
    public static final long SCALE = 1_000_000L;

    private final long m_time;
    private final long m_open;
    private final long m_high;
    private final long m_low;
    private final long m_close;

    public TickData(long time, long open, long high, long low, long close) {
        m_time = time;
        m_open = open;
        m_high = high;
        m_low = low;
        m_close = close;
    }

    /** A bar from the server's fields: time ms, open, high, low, close; null when one is missing or wrong. */
    public static TickData parse(List<String> fields) {
        if (fields.size() < 5) {
            return null;
        }
        try {
            return new TickData(Long.parseLong(fields.get(0)), units(Double.parseDouble(fields.get(1))), units(Double.parseDouble(fields.get(2))),
                units(Double.parseDouble(fields.get(3))), units(Double.parseDouble(fields.get(4))));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static long units(double price) {
        return Math.round(price * SCALE);
    }

    public static double price(long units) {
        return units / (double) SCALE;
    }

    public long time() {
        return m_time;
    }

    public long open() {
        return m_open;
    }

    public long high() {
        return m_high;
    }

    public long low() {
        return m_low;
    }

    public long close() {
        return m_close;
    }
}
