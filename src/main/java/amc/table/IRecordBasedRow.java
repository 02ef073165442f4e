package amc.table;

import control.Record;

/**
 * Row whose data comes from one market data record.
 */
public interface IRecordBasedRow {

    /** @return the record which values are used to sort the rows */
    Record getRecordForSorting();

    /** @return the row's record */
    Record record();
}
