package atws.activity.quotes;

import atws.activity.base.IBaseFragment;
import atws.shared.activity.quotes.IQuotesTableRowListener;
import atws.shared.activity.quotes.QuotePage;

/**
 * The table of a watchlist page, with the contract clarification type shown in the fake row.
 */
public class RegularQuotesAdapter extends BaseIntQuotesAdapter {
    public RegularQuotesAdapter(IBaseFragment fragment, QuotePage page, boolean useFakeView, IQuotesTableRowListener quotesTableRowListener,
                                QuotesSubscription subscription, String layoutType) {
        super(fragment, page, useFakeView, quotesTableRowListener, subscription, layoutType);
    }
}
