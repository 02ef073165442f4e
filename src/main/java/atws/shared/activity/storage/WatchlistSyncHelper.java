package atws.shared.activity.storage;

import amc.persistent.QuotePersistentItem;

import atws.shared.activity.quotes.QuotesPageTracker;
import atws.shared.persistent.IPersistentStorage;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import com.connection.util.BaseUtils;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

/**
 * Helpers for the watchlists (quote pages) kept on the device.
 */
public class WatchlistSyncHelper {
    /** Column layout type of the watchlist pages read from a settings file. */
    public static final String LAYOUT_TYPE = QuotesPageTracker.LAYOUT_TYPE;

    /**
     * Reads the watchlists of a settings file (XML: Settings/Watchlists/WList name=.../row
     * conidEx=... secType=...).
     *
     * @return the pages, in file order
     */
    @SuppressWarnings("unchecked")
    public static Vector<QuotePagePersistentItem> parseWatchlistXml(byte[] contents) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        WatchlistXMLContentHandler handler = new WatchlistXMLContentHandler();
        factory.newSAXParser().parse(new ByteArrayInputStream(contents), handler);
        return (Vector<QuotePagePersistentItem>) handler.result();
    }

    /**
     * @param quotes QuotePersistentItem of a page
     * @return true when the page already holds the item's contract (same conid and exchange)
     */
    public static boolean containsQuote(QuotePersistentItem item, List quotes) {
        if (item == null || quotes == null) {
            return false;
        }
        for (Object quote : quotes) {
            if (quote instanceof QuotePersistentItem && BaseUtils.equals(((QuotePersistentItem) quote).conidEx(), item.conidEx())) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return criteria accepting the QuotePersistentItem of the same contract (conid and exchange)
     *         as the given item
     */
    public static utils.ICriteria createWatchlistContainmentCriteria(final QuotePersistentItem item) {
        return new utils.ICriteria() {
            @Override
            public boolean accept(Object o) {
                return item != null && o instanceof QuotePersistentItem && BaseUtils.equals(((QuotePersistentItem) o).conidEx(), item.conidEx());
            }
        };
    }

    /** The storage of the watchlists on the device; it always has a (maybe empty) page list. */
    public static IPersistentStorage currentStorage() {
        SharedPersistentStorage storage = SharedPersistentStorage.instance();
        synchronized (storage) {
            if (storage.quotePages() == null) {
                storage.quotePages(new ArrayList<>());
            }
        }
        return storage;
    }

    /** Removes the item's contract (each entry of it) from the stored page; saved by the storage's next save. */
    public static void removeQuoteFromPage(QuotePersistentItem item, QuotePagePersistentItem page) {
        utils.ICriteria criteria = createWatchlistContainmentCriteria(item);
        for (Object quote : new ArrayList<Object>(page.quotes())) {
            if (criteria.accept(quote)) {
                page.quotes().remove(quote);
            }
        }
    }
}
