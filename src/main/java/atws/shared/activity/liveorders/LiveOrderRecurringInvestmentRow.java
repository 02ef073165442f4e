/*
 * Represents an order-table row without an order record that carries recurring investment data and
 * a separate contract record for display.
 */
package atws.shared.activity.liveorders;

import atws.shared.recurringinvestment.RecurringInvData;

import control.Record;

public class LiveOrderRecurringInvestmentRow extends LiveOrderRow {
    public final RecurringInvData m_recInvData;
    public final Record m_record;

    public LiveOrderRecurringInvestmentRow(RecurringInvData recInvData, Record record) {
        // The order record and parent are null, so LiveOrderRow's order getters return their empty
        // defaults.
        super(null, null);
        m_recInvData = recInvData;
        m_record = record;
    }

    public Record contractRecord() {
        return m_record;
    }

    public RecurringInvData data() {
        return m_recInvData;
    }
}
