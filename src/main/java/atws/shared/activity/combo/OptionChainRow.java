/*
 * Holds one strike of a chain with its call and put leg. Every market-data getter selects a leg
 * with isCall, takes that leg's Record through record(isCall), and returns one string field of it,
 * or null while the leg has no record yet. Both legs are set once in the constructor and never
 * change, so a row's values change only as its records are updated.
 */
package atws.shared.activity.combo;

import amc.table.BaseTableRow;

import combo.OptionChainLegData;

import control.Record;

/**
 * One strike of an option chain: the strike text with the call and the put leg. The getters read
 * the market data of the call (isCall true) or put leg; null when that leg has no record.
 */
public class OptionChainRow extends BaseTableRow {
    public final String m_strike;
    public final OptionChainLegData m_callLeg;
    public final OptionChainLegData m_putLeg;

    public OptionChainRow(String strike, OptionChainLegData callLeg, OptionChainLegData putLeg) {
        m_strike = strike;
        m_callLeg = callLeg;
        m_putLeg = putLeg;
    }

    public String strike() {
        return m_strike;
    }

    /**
     * true selects the call leg, false the put leg. This is the single place that maps the flag to
     * a leg.
     */
    public OptionChainLegData getLegData(boolean isCall) {
        return isCall ? m_callLeg : m_putLeg;
    }

    /**
     * Calls record() on the chosen leg, so that leg must not be null. A leg without market data
     * yet yields a null Record.
     */
    public Record record(boolean isCall) {
        return getLegData(isCall).record();
    }

    /**
     * Pattern of every getter below: a null record yields null, so a cell can tell "no data yet"
     * apart from an empty value.
     */
    public String getBid(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.bidPrice();
    }

    public String getBidSize(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.bidSize();
    }

    public String getAsk(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.askPrice();
    }

    public String getAskSize(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.askSize();
    }

    public String getLast(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.lastPrice();
    }

    /**
     * Returns the record's already formatted change text, not a raw number.
     */
    public String getChange(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.changePriceFormatted();
    }

    /**
     * Passes on the record's own availability text for the leg.
     */
    public String getMktDataAvailability(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.mktDataAvailability();
    }

    /**
     * Delta, theta, gamma and vega come as the record's strings, untouched.
     */
    public String getDelta(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.delta();
    }

    public String getTheta(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.theta();
    }

    public String getGamma(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.gamma();
    }

    public String getVega(boolean isCall) {
        Record r = record(isCall);
        return r == null ? null : r.vega();
    }
}
