/*
 * Callbacks for a change to one row's record and for a change to the whole adapter.
 */
package atws.shared.activity.quotes;

public interface IQuotesTableRowListener {
    void onRecordChanged(QuotesTableRow row);
    void onAdapterChanged();
}
