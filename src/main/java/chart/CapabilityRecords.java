package chart;

import contract.SecType;

import control.Record;

import utils.ArString;

/**
 * What charts a contract offers: the chart periods the server lists for it (the record's available
 * chart periods, separated by ';' or ','), its default price source and whether it trades outside
 * regular hours.
 */
public class CapabilityRecords {

    /** Periods offered when the server lists none. */
    public static final String DEFAULT_PERIODS = "1d;1w;1m;3m;6m;1y";

    private final ArString m_periods = new ArString();
    private final boolean m_outsideRth;

    public CapabilityRecords(String availablePeriods, boolean outsideRth) {
        String periods = availablePeriods == null || availablePeriods.trim().isEmpty() ? DEFAULT_PERIODS : availablePeriods;
        for (String p : periods.split("[;,]")) {
            if (!p.trim().isEmpty()) {
                m_periods.add(p.trim());
            }
        }
        m_outsideRth = outsideRth;
    }

    /** Capabilities of the record's contract. */
    public static CapabilityRecords of(Record record) {
        return new CapabilityRecords(record.availChartPeriods(), record.usOvernightTrading());
    }

    /** True when the contract trades outside regular hours, so such data can be charted. */
    public boolean supportsORTH() {
        return m_outsideRth;
    }

    /** "Mid" (bid/ask midpoint) for currency pairs, which have no trades; "Last" otherwise. */
    public String getDefaultSourcePrice(String secType) {
        return SecType.isCash(SecType.get(secType)) ? "Mid" : "Last";
    }

    /** The offered chart periods, shortest first as listed. */
    public ArString getChartPeriods(String secType) {
        ArString result = new ArString();
        result.addAll(m_periods);
        return result;
    }
}
