package atws.shared.persistent;

import java.util.List;

/**
 * Store that holds the quote pages (watchlists) of the current user: the shared store for demo
 * users, the user store otherwise.
 */
public interface IPersistentStorage {

    /**
     * @return the stored quote pages; null when none were ever saved
     */
    List<QuotePagePersistentItem> quotePages();

    /**
     * Replaces the quote pages and saves them.
     */
    void quotePages(List<QuotePagePersistentItem> pages);

    /**
     * Saves the quote pages when they changed, then runs the callback (may be null).
     */
    void saveQuotePagesIfNeeded(Runnable callback);

    /**
     * Saves the columns chosen for the table layouts (see BaseLayoutManager).
     */
    void saveLayouts();
}
