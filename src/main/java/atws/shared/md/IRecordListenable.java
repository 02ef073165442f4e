package atws.shared.md;

import control.Record;

/**
 * A screen (or part of one) that shows data of a Record; a RecordListener calls it on the UI
 * thread whenever the record changes.
 */
public interface IRecordListenable {
    void updateFromRecord(Record record);
}
