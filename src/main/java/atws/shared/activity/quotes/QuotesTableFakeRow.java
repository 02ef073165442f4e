package atws.shared.activity.quotes;

import control.Record;

/**
 * Auxiliary last row of a quotes table (the place of its footer); it shows no contract.
 */
public class QuotesTableFakeRow extends QuotesTableRow {
    public QuotesTableFakeRow() {
        super(null, true);
    }

    @Override
    public Record record() {
        return null;
    }
}
