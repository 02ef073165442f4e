/*
 * Shows a fixed list of quotes supplied in the fragment arguments, with tabs hidden and the
 * current page's name as the title. The subscription is created and filled from those arguments.
 */
package atws.activity.quotes;

import androidx.recyclerview.widget.RecyclerView;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotesTableRow;

import control.Control;

public class QuotesSearchFragment extends BaseRegularQuotesFragment<QuotesSearchSubscription> {

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Runs after the base resume on every resume, so the tabs stay hidden whenever the screen
        // returns.
        hideTabs();
    }

    @Override
    public QuotesSearchSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... params) {
        QuotesSearchSubscription subscription = new QuotesSearchSubscription(createSubscriptionKey(), layoutType());
        subscription.init(getArguments());
        // The page is already filled when the subscription is handed back.
        return subscription;
    }

    @Override
    public void onListItemClick(int position, RecyclerView.Adapter adapter) {
        QuotesTableRow rowItem = (QuotesTableRow) ((QuotesAdapter) adapter).getSortedRowItem(position);
        // Auxiliary rows ignore taps while showGfisAttribution is enabled; all other rows use the
        // base handler.
        if (!Control.instance().allowedFeatures().showGfisAttribution() || !rowItem.auxiliary()) {
            super.onListItemClick(position, adapter);
        }
    }

    @Override
    public String getTitle() {
        return pageTracker().getPageName(pageTracker().currPage());
    }
}
