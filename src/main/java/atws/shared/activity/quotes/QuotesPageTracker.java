package atws.shared.activity.quotes;

import atws.shared.interfaces.SharedFactory;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.persistent.SharedPersistentStorage;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pages (watchlists) of a quotes screen and which of them is shown. A screen always has a page to
 * show: with none, a new empty page named after the screen's title is made.
 */
public class QuotesPageTracker {
    /** Layout type of the columns of a new page. */
    public static final String LAYOUT_TYPE = "WATCHLIST";

    private final String m_title;
    private final List<QuotePage> m_pages = new CopyOnWriteArrayList<>();
    private int m_currPageIndex;

    public QuotesPageTracker( String title ) {
        m_title = title;
    }

    public String title() {
        return m_title;
    }

    public List<QuotePage> pages() {
        return m_pages;
    }

    /**
     * @return the page shown; a new empty page named after the title when there are no pages
     */
    public synchronized QuotePage currPage() {
        if( m_pages.isEmpty() ) {
            // a list of given contracts is titled by its column layout type: its page takes those columns
            m_pages.add( new QuotePage( m_title, false, atws.shared.ui.table.LayoutType.get( m_title ) != null ? m_title : LAYOUT_TYPE ) );
            m_currPageIndex = 0;
        }
        if( m_currPageIndex < 0 || m_currPageIndex >= m_pages.size() ) {
            m_currPageIndex = 0;
        }
        return m_pages.get( m_currPageIndex );
    }

    /** Shows the page at the index (the first one for an index out of range). */
    public synchronized void currPageIndex( int index ) {
        m_currPageIndex = index;
    }

    /** true: the pages are kept on the device (watchlists); false for pages only shown once. */
    public boolean isPersistable() {
        return true;
    }

    /**
     * @return the name shown for the page; the title for a page with no name
     */
    public String getPageName( QuotePage page ) {
        String name = page != null ? page.name() : null;
        return BaseUtils.isNotNull( name ) ? name : m_title;
    }

    /**
     * (Re)reads the pages: the base tracker keeps its pages in memory only, so it just makes sure
     * there is a page to show and that the page shown is one of them; trackers of stored watchlists
     * override this.
     */
    public void loadPages() {
        currPage();
    }

    /**
     * Saves a copy of the page (e.g. scanner results) as a new watchlist stored on the device,
     * named after the page (made unique with a number); the watchlists screen reads its pages
     * again. The callback gets the new watchlist's name, or why it could not be saved.
     */
    public static void copyPage( QuotePage page, utils.ICallback<String> callback ) {
        if( page == null ) {
            callback.fail( "no page to copy" );
            return;
        }
        SharedPersistentStorage storage = SharedPersistentStorage.instance();
        String newName;
        synchronized( storage ) {
            List<QuotePagePersistentItem> stored = storage.quotePages();
            List<QuotePagePersistentItem> pages = stored != null ? new ArrayList<>( stored ) : new ArrayList<>();
            String base = BaseUtils.isNotNull( page.name() ) ? page.name() : LAYOUT_TYPE;
            newName = base;
            for( int n = 2; containsPageName( pages, newName ); n++ ) {
                newName = base + " (" + n + ")";
            }
            QuotePagePersistentItem copy = new QuotePagePersistentItem();
            copy.m_pageName = newName;
            for( Object item : page.quoteItems() ) {
                copy.quotes().add( item );
            }
            pages.add( copy );
            storage.quotePages( pages );
        }
        reloadWatchlistPages();
        callback.done( newName );
    }

    private static boolean containsPageName( List<QuotePagePersistentItem> pages, String name ) {
        for( QuotePagePersistentItem p : pages ) {
            if( BaseUtils.equals( p.pageName(), name ) ) {
                return true;
            }
        }
        return false;
    }

    /** The watchlists screen's subscription (if any) reads the stored pages again. */
    public static void reloadWatchlistPages() {
        IQuotesSubscription quotes = SharedFactory.getSubscriptionMgr() != null ? SharedFactory.getSubscriptionMgr().quotesSubscription() : null;
        if( quotes != null ) {
            quotes.pageTracker().loadPages();
            quotes.pageTrackerUpdated( false );
        }
    }
}
