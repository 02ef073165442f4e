/*
 * Impact watchlists fragment. It builds a quotes subscription titled with the watchlists caption,
 * whose pages come from a stored-pages tracker, and it uses the impact layout. On every resume it
 * makes sure the toolbar carries a configure button that opens the page configuration dialog.
 */
package atws.impact.quotes;

import atws.activity.quotes.BaseRegularQuotesFragment;
import atws.activity.quotes.QuotesFragment;
import atws.activity.quotes.QuotesSubscription;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.i18n.L;

import java.util.ArrayList;

/**
 * Watchlists screen of the impact app: the stored watchlists in the impact layout, with the
 * page's configuration (page menu) button in the toolbar.
 */
public class ImpactQuotesFragment<S extends QuotesSubscription> extends BaseRegularQuotesFragment<S> {
    public static final String CONFIGURE_TOOL_ID = "impact_quotes_configure";

    @Override
    @SuppressWarnings("unchecked")
    public S createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        // The anonymous subclass only replaces the page tracker. The unchecked cast lets it be
        // returned as the generic S.
        return (S) new QuotesSubscription(key, L.getString(R.string.WATCHLISTS)) {
            @Override
            public QuotesPageTracker createPageTracker(String title) {
                return new QuotesFragment.StoredPagesTracker(title);
            }
        };
    }

    @Override
    public boolean createSpecificSubscriptionKey() {
        return false;
    }

    @Override
    public int layoutId() {
        return R.layout.impact_quotes_fragment;
    }

    @Override
    public void onResumeGuarded() {
        super.onResumeGuarded();
        // Runs after the base resume. addConfigureToToolbar looks for its tool id first, so
        // repeated resumes do not add a second button.
        addConfigureToToolbar();
    }

    /** Adds the button opening the page menu to the toolbar (once). */
    public void addConfigureToToolbar() {
        atws.activity.base.ITwsToolbarAccessor accessor = accessor();
        // The tool id is what makes the add happen only once; without an accessor nothing is
        // added.
        if (accessor == null || accessor.toolViewPresent(CONFIGURE_TOOL_ID)) {
            return;
        }
        java.util.List views = accessor.addToolbarCustomToolView(R.layout.impact_toolbar_configure, 0, 0, 0, 0, 0, CONFIGURE_TOOL_ID);
        if (views != null) {
            // Every view the accessor returns gets the same listener. The listener looks up the
            // activity at click time and does nothing when the fragment has none.
            for (Object view : new ArrayList<Object>(views)) {
                ((android.view.View) view).setOnClickListener(v -> {
                    android.app.Activity activity = getActivity();
                    if (activity != null) {
                        activity.showDialog(atws.shared.activity.configmenu.IPageConfigurable.PAGE_CONFIG_DIALOG_ID);
                    }
                });
            }
        }
    }
}
