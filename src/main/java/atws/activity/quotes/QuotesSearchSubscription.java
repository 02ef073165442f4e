/*
 * Subscription for a temporary quote page built from fragment arguments. Its page tracker loads no
 * pages and is not persistable, so the page exists only in memory. init names the current page,
 * adds each passed contract's quote item (downloading logos if requested) and rebuilds the rows
 * once. removeRow tells predefined fragments when only auxiliary rows remain.
 */
package atws.activity.quotes;

import amc.persistent.QuotePersistentItem;

import android.os.Bundle;
import android.os.Parcelable;

import atws.activity.base.IBaseFragment;
import atws.impact.quotes.ImpactQuotesPredefinedFragment;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.activity.quotes.QuotesTableRow;
import atws.shared.activity.selectcontract.ContractSelectedParcelable;
import atws.shared.logos.CompanyLogoLoader;

import utils.ArrayUtils;

public class QuotesSearchSubscription extends QuotesSubscription {

    public QuotesSearchSubscription(BaseSubscription.SubscriptionKey key, String title) {
        super( key, title );
    }

    @Override
    public QuotesPageTracker createPageTracker(String title) {
        return new QuotesPageTracker(title) {
            @Override
            public void loadPages() { }

            @Override
            public boolean isPersistable() {
                return false;
            }
        };
    }

    public void init( Bundle args ) {
        // Pages are reloaded before the current page is read and filled.
        reLoadPages();

        QuotePage page = pageTracker().currPage();

        if ( args != null ) {
            page.name( args.getString( "atws.quotes.pageName" ) );
            boolean showLogos = args.getBoolean("atws.show_logos");
            Parcelable[] parcelableArr = args.getParcelableArray( "atws.quotes.contracts" );

            // Every array element must be a ContractSelectedParcelable, because each one is cast
            // without a check.
            for ( Parcelable parcelable : parcelableArr ) {
                ContractSelectedParcelable csp = (ContractSelectedParcelable) parcelable;

                QuotePersistentItem item = csp.quoteItem();
                if (showLogos)
                    CompanyLogoLoader.instance().downloadLogo(item, CompanyLogoLoader.CompanyLogoType.WHITE);
                page.addQuote(item);
            }
            // Rows are rebuilt once, after all quotes are added.
            rebuildRows();
        }
    }

    @Override
    public void removeRow(QuotesTableRow row) {
        super.removeRow(row);
        IBaseFragment fragment = fragment();
        // Example: with rows [auxiliary, regular], removing the regular row leaves only the
        // auxiliary one, the filter comes back empty and the fragment is notified. An empty row
        // list also triggers the notification.
        if (ArrayUtils.filter(rows(), given -> !((QuotesTableRow) given).auxiliary()).isEmpty()) {
            if (fragment instanceof ImpactQuotesPredefinedFragment) {
                ((ImpactQuotesPredefinedFragment) fragment).onAllQuotesInvalidated();
            } else if (fragment instanceof QuotesPredefinedFragment) {
                ((QuotesPredefinedFragment) fragment).onAllQuotesInvalidated();
            }
        }
    }
}
