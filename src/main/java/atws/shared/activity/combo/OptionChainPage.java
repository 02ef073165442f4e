package atws.shared.activity.combo;

import combo.OptionChainLegData;

import control.Control;
import control.Record;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the option chain: an expiry with a row per strike (its call and put legs), filled
 * once the server gave the expiry's legs.
 */
public class OptionChainPage {
    private final String m_expiry;
    private final List<OptionChainRow> m_rows = new ArrayList<>();
    private boolean m_legsRequested;

    public OptionChainPage(String expiry) {
        m_expiry = expiry;
    }

    public String expiry() {
        return m_expiry;
    }

    public List<OptionChainRow> rows() {
        return m_rows;
    }

    public boolean legsRequested() {
        return m_legsRequested;
    }

    public void legsRequested(boolean requested) {
        m_legsRequested = requested;
    }

    /** @param legs each strike's {strike, call conidEx, put conidEx}; a missing leg has no record. */
    public void setLegs(List<String[]> legs) {
        m_rows.clear();
        for (String[] leg : legs) {
            m_rows.add(new OptionChainRow(leg[0], new OptionChainLegData(record(leg[1])), new OptionChainLegData(record(leg[2]))));
        }
    }

    /** A leg keeps its name and values while the other side is shown (a selected leg stays named). */
    private static Record record(String conidEx) {
        Record record = conidEx == null ? null : Control.instance().getRecord(conidEx);
        if (record != null) {
            record.keepDataOnUnsubscribe(true);
        }
        return record;
    }
}
