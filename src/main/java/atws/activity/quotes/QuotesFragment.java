package atws.activity.quotes;

import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.activity.quotes.QuotePage;
import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.i18n.L;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The watchlists screen: the pages are the watchlists stored on the device (one named after the
 * title is made when there are none); contracts added are saved with them.
 */
public class QuotesFragment extends BaseRegularQuotesFragment<QuotesSubscription> {

    @Override
    public QuotesSubscription createSubscription(BaseSubscription.SubscriptionKey key, Object... extraData) {
        return new QuotesSubscription(key, L.getString(R.string.WATCHLISTS)) {
            @Override
            public QuotesPageTracker createPageTracker(String title) {
                return new StoredPagesTracker(title);
            }
        };
    }

    /** One subscription for the watchlists, whichever activity shows them. */
    @Override
    public boolean createSpecificSubscriptionKey() {
        return false;
    }

    /** Pages of the watchlists stored on the device. */
    public static class StoredPagesTracker extends QuotesPageTracker {
        public StoredPagesTracker(String title) {
            super(title);
        }

        @Override
        public void loadPages() {
            SharedPersistentStorage storage = SharedPersistentStorage.instance();
            List<QuotePagePersistentItem> stored = storage.quotePages();
            if (stored == null || stored.isEmpty()) {
                QuotePagePersistentItem first = new QuotePagePersistentItem();
                first.m_pageName = title();
                stored = new ArrayList<>();
                stored.add(first);
                storage.quotePages(stored);
            }
            // The page shown keeps its position in the list.
            pages().clear();
            for (QuotePagePersistentItem item : stored) {
                pages().add(new QuotePage(item, LAYOUT_TYPE));
            }
            currPage();
        }
    }
}
