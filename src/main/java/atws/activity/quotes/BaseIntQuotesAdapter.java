/*
 * Abstract quotes adapter that adds one step to row change notifications. After the normal notify,
 * if the row's record carries a contract clarification type, that type is stored on the
 * subscription and the fake row is notified as well. Both constructors pass their arguments
 * straight to QuotesAdapter.
 */
package atws.activity.quotes;

import amc.table.BaseTableRow;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.quotes.IQuotesTableRowListener;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesTableRow;

import com.connection.util.BaseUtils;

import control.Record;

public abstract class BaseIntQuotesAdapter extends QuotesAdapter {

    public BaseIntQuotesAdapter(IBaseFragment fragment, QuotePage page, boolean useFakeView, IQuotesTableRowListener quotesTableRowListener,
            QuotesSubscription subscription, String loggerName) {
        super(fragment, page, useFakeView, quotesTableRowListener, subscription, loggerName);
    }

    public BaseIntQuotesAdapter(IBaseFragment fragment, QuotePage page, boolean useFakeView,
            IQuotesTableRowListener quotesTableRowListener, QuotesSubscription subscription,
            int cacheItemSize, int cacheItemsCount,
            int numberOfAllowedOpenPopups, String loggerName) {
        super(fragment, page, useFakeView, quotesTableRowListener, subscription,
                cacheItemSize, cacheItemsCount, numberOfAllowedOpenPopups, loggerName);
    }

    @Override
    public void notifyChange(BaseTableRow baseTableRow) {
        // Every row passed here must be a QuotesTableRow; any other type fails the cast with
        // ClassCastException.
        QuotesTableRow row = (QuotesTableRow) baseTableRow;
        // The static type is now QuotesTableRow, so this calls the overload below rather than
        // recursing.
        notifyChange(row);
    }

    public void notifyChange(QuotesTableRow row) {
        // The row itself is notified first, whether or not a clarification type follows.
        super.notifyChange(row);
        Record record = row.getRecord();
        if (record != null) {
            String type = record.contractClarificationType();
            // Without a type the subscription keeps whatever value it had before.
            if (BaseUtils.isNotNull(type)) {
                subscription().contractClarificationType(type);
                // Calls the superclass directly, so the fake row does not go through this
                // clarification check again.
                super.notifyChange(fakeRow());
            }
        }
    }
}
