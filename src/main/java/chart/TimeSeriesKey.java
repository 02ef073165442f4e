package chart;

import contract.ConidEx;

import history.TimeSeriesPan;

import java.util.Arrays;
import java.util.Objects;

/**
 * What price series a chart shows: the contract, which price (e.g. "Last", "Mid"), the period the
 * chart covers (e.g. "1d", "1w", "2m" = two months, "1y"), the bar size, the chart type, studies and
 * time range, whether data outside regular trading hours is included, the price precision of FX
 * charts and how the series is panned.
 */
public class TimeSeriesKey {

    private final ConidEx m_conidEx;
    private final String m_sourcePrice;
    private final String m_timePeriod;
    private final String m_barSize;
    private final ChartType m_chartType;
    private final String m_studies;
    private final String m_startTime;
    private final String m_endTime;
    private final boolean m_outsideRth;
    private final Integer m_fxPrecision;
    private final TimeSeriesPan m_pan;

    public TimeSeriesKey(ConidEx conidEx, String sourcePrice, String timePeriod, String barSize, ChartType chartType, String studies,
                         String startTime, String endTime, boolean outsideRth, Integer fxPrecision, TimeSeriesPan pan) {
        m_conidEx = conidEx;
        m_sourcePrice = sourcePrice;
        m_timePeriod = timePeriod;
        m_barSize = barSize;
        m_chartType = chartType;
        m_studies = studies;
        m_startTime = startTime;
        m_endTime = endTime;
        m_outsideRth = outsideRth;
        m_fxPrecision = fxPrecision;
        m_pan = pan;
    }

    public ConidEx conidEx() {
        return m_conidEx;
    }

    public String sourcePrice() {
        return m_sourcePrice;
    }

    public String timePeriod() {
        return m_timePeriod;
    }

    public ChartType chartType() {
        return m_chartType;
    }

    public boolean outsideRth() {
        return m_outsideRth;
    }

    /** Decimals of an FX chart's prices; null for other charts. */
    public Integer fxPrecision() {
        return m_fxPrecision;
    }

    /**
     * Length in ms of a period such as "30min", "4h", "1d", "1w", "2m" (months) or "5y"; 0 when the
     * period can't be read.
     */
    public static long periodMillis(String period) {
        if (period == null) {
            return 0;
        }
        String p = period.trim().toLowerCase();
        int i = 0;
        while (i < p.length() && Character.isDigit(p.charAt(i))) {
            i++;
        }
        if (i == 0 || i == p.length()) {
            return 0;
        }
        long n = Long.parseLong(p.substring(0, i));
        long day = 24L * 60 * 60 * 1000;
        switch (p.substring(i)) {
            case "min":
                return n * 60 * 1000;
            case "h":
                return n * 60 * 60 * 1000;
            case "d":
                return n * day;
            case "w":
                return n * 7 * day;
            case "m":
                return n * 30 * day;
            case "y":
                return n * 365 * day;
            default:
                return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TimeSeriesKey)) {
            return false;
        }
        TimeSeriesKey k = (TimeSeriesKey) o;
        return m_outsideRth == k.m_outsideRth && Arrays.equals(fields(), k.fields());
    }

    @Override
    public int hashCode() {
        return Objects.hash(fields()) * 31 + (m_outsideRth ? 1 : 0);
    }

    private Object[] fields() {
        return new Object[]{m_conidEx == null ? null : m_conidEx.m_conIdExchange, m_sourcePrice, m_timePeriod, m_barSize, m_chartType, m_studies,
            m_startTime, m_endTime, m_fxPrecision, m_pan};
    }

    @Override
    public String toString() {
        return "TimeSeriesKey" + Arrays.toString(fields()) + (m_outsideRth ? " ORTH" : "");
    }
}
