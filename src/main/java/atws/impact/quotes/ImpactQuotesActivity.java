/*
 * Hosts the impact watchlists fragment and hands it the extras of the launching intent.
 */
package atws.impact.quotes;

import atws.activity.quotes.BaseRegularQuotesFragment;
import atws.activity.quotes.QuotesActivity;

/**
 * Watchlists screen of the impact app (ImpactQuotesFragment).
 */
public class ImpactQuotesActivity extends QuotesActivity {
    @Override
    public BaseRegularQuotesFragment createFragment() {
        ImpactQuotesFragment fragment = new ImpactQuotesFragment();
        // Whatever the caller put in the intent reaches the fragment as its arguments.
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }
}
