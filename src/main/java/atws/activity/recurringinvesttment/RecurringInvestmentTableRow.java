/*
 * Table row pairing a fixed recurring-investment value with a record that can be swapped through
 * setRecord; the record field is also public, so it can be changed directly.
 */
package atws.activity.recurringinvesttment;

import amc.table.BaseTableRow;

import atws.shared.recurringinvestment.RecurringInvData;

import control.Record;

public final class RecurringInvestmentTableRow extends BaseTableRow {

    public final RecurringInvData recurringInvestment;
    /**
     * Unlike the investment, the record is not final, so the same row can be pointed at another
     * record.
     */
    public Record record;

    public RecurringInvestmentTableRow(RecurringInvData recurringInvestment, Record record) {
        this.recurringInvestment = recurringInvestment;
        this.record = record;
    }

    public final Record getRecord() {
        return record;
    }

    public final void setRecord(Record record) {
        this.record = record;
    }

    public final RecurringInvData getRecurringInvestment() {
        return recurringInvestment;
    }
}
