package amc.datamodel.orders;

import amc.table.BaseTableRow;

import utils.BaseDataRecord;

/**
 * What an orders logic needs from its platform's table model: making rows for the records and
 * showing the user messages.
 */
public interface IOrdersPlatformDependentActions {

    /**
     * @param record the order
     * @param oldRow the row of the same order this one replaces; null for a new order
     */
    BaseTableRow createRow(BaseDataRecord record, BaseTableRow oldRow);

    void showUserMsg(String msg);
}
