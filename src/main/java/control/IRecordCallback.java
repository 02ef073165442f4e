package control;

/**
 * Receives market-data updates of a record.
 */
public interface IRecordCallback {

    /**
     * Called after the record's values changed. Does nothing unless overridden.
     */
    default void onRecordChanged(Record record) {
    }

    /**
     * Called after the record's values changed, with the ids of the fields that changed. By
     * default forwards to onRecordChanged(Record).
     */
    default void onRecordChanged(Record record, MktDataChangesSet changes) {
        onRecordChanged(record);
    }
}
