package atws.activity.contractdetails;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.MktDataField;

/**
 * Position of a contract as the contract details screens show it.
 */
public class BasePositionWrapper {

    /**
     * The position text of the record, e.g. "100" or "-50"; null when the record is null or holds
     * no position. With an allocation (partition) id, the record's position is the one reported
     * for the selected account / allocation the screen was opened for, so it is used as is.
     */
    public static String getPosition(Record record, String allocationId) {
        if (record == null) {
            return null;
        }
        String position = record.value(MktDataField.POSITION);
        return BaseUtils.isNotNull(position) ? position.trim() : null;
    }
}
