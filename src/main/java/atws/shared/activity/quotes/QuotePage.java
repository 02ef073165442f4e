/*
 * Holds one quotes page, either a watchlist or a scanner, with its items, its table layout and its
 * page id and hash. A page is built directly, restored from a stored QuotePagePersistentItem, or
 * created through createScannerPage. Its layout is either a fresh default for the layout type or
 * one taken from BaseLayoutManager. Dirtiness is tracked in two places, the page flag for
 * page-level edits and the item list's own tracking; isDirty reports either one until
 * resetDirtyFlag clears both. Adding, inserting, clearing, or a successful remove also clears the
 * predefined mark.
 */
package atws.shared.activity.quotes;

import amc.persistent.QuotePersistentItem;

import android.os.Parcelable;

import atws.shared.activity.storage.WatchlistSyncHelper;
import atws.shared.persistent.QuotePagePersistentItem;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.ICriteria;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.LayoutType;

import com.connection.util.BaseUtils;
import com.connection.util.IntCodeText;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import utils.ChangeTrackableArrayList;
import utils.S;

/**
 * Single page representation
 */
public class QuotePage {

    /**
     * Used only by canAddQuote; addQuote and insertQuote do not check it.
     */
    public static int MAX_QUOTE_ITEMS = 250;

    public Parcelable m_parcelable = null;
    public Layout m_layout;
    public final ChangeTrackableArrayList m_quoteItems;
    /**
     * Page-level flag, kept apart from the item list's tracking; it is set by nameEdited and
     * setDirtyFlag.
     */
    public final AtomicBoolean m_dirtyFlag = new AtomicBoolean();
    public String m_name;
    public boolean m_nameEdited;
    public final QuotePageType m_pageType;
    public boolean m_predefined;
    public String m_pageId;
    public String m_pageHash;
    public final boolean m_pageReadOnly;
    public String m_scannerJsonParams;
    public IntCodeText m_expandedRow = null;
    /**
     * Stays null unless the page is restored from a stored item.
     */
    public Boolean m_noSettings;

    /**
     * Creates a watchlist page with a fresh default layout, no id or hash, and not read-only.
     */
    public QuotePage( String name, boolean nameEdited, String layout ) {
        this( name, nameEdited, true, layout );
    }

    public QuotePage( String name, boolean nameEdited, boolean createDefLayout, String layout ) {
        this( name, nameEdited, createDefLayout, null, null, false, layout );
    }

    public QuotePage( String name, boolean nameEdited, boolean createDefaultLayout , String pageId, String pageHash, boolean pageReadOnly, String layout ) {
        this( QuotePageType.WATCHLIST, name, nameEdited, createDefaultLayout, pageId, pageHash, pageReadOnly,  layout );
    }

    /**
     * When createDefaultLayout is true, a new default layout named after the page is made for the
     * layout type; otherwise BaseLayoutManager is asked for the layout by selector and page name.
     * The name-edited flag is assigned directly here, so unlike nameEdited() it neither marks the
     * page dirty nor clears predefined.
     */
    public QuotePage( final QuotePageType pageType, String name, boolean nameEdited, boolean createDefaultLayout ,
                      String pageId, String pageHash, boolean pageReadOnly,  String layout ) {
        m_pageType = pageType;
        m_name = name;
        m_quoteItems = new ChangeTrackableArrayList( true );
        m_nameEdited = nameEdited;
        m_layout = createDefaultLayout ? LayoutType.get( layout ).createDefaultLayout( name ) :
                    atws.shared.ui.table.BaseLayoutManager.instance().getLayout( layout, name );
        m_pageId = pageId;
        m_pageHash =  pageHash;
        m_pageReadOnly = pageReadOnly;
    }

    /**
     * Restores a page from storage; a missing page type falls back to WATCHLIST, and a missing
     * layout name falls back to the page name.
     */
    public QuotePage( QuotePagePersistentItem item, String layout ) {
        QuotePageType pageType = item.pageType();
        m_pageType = pageType == null ? QuotePageType.WATCHLIST : pageType;
        m_name = item.pageName();
        m_quoteItems = item.quotes();
        m_predefined = item.predefined();
        m_pageId = item.pageId();
        m_pageHash = item.pageHash();
        m_pageReadOnly = item.pageReadOnly();
        m_scannerJsonParams = item.scannerJsonParams();
        // Runs after m_predefined is set, so a stored true here clears predefined. It also sets
        // the dirty flag, so a freshly restored page reports dirty until resetDirtyFlag is called.
        nameEdited( item.nameEdited() );
        String layoutName = item.layout();
        // fall back to the page name when no layout name is stored
        m_layout = BaseLayoutManager.instance().getLayout( layout, BaseUtils.isNull( layoutName ) ? m_name : layoutName );
        m_noSettings = item.noSettings();
    }

    /**
     * Scanner pages always get a fresh default layout and start with the name not edited; the
     * scanner parameters are set after construction.
     */
    public static QuotePage createScannerPage( String pageId,
                                               String name,
                                               boolean pageReadOnly,
                                               String pageHash,
                                               String scannerJsonParams,
                                               String layoutSelector ) {
        QuotePage page = new QuotePage( QuotePageType.SCANNER, name, false, true, pageId, pageHash,
                                        pageReadOnly, layoutSelector );
        page.scannerJsonParams( scannerJsonParams );
        return page;
    }

    public boolean isWatchlist() {
        return pageType() == QuotePageType.WATCHLIST;
    }

    public boolean isScanner() {
        return pageType() == QuotePageType.SCANNER;
    }

    public void resetDirtyFlag() {
        m_quoteItems.resetDirtyFlag();
        m_dirtyFlag.set( false );
    }

    public boolean isDirty() {
        if( m_dirtyFlag.get() || m_quoteItems.isDirty() ) {
            return true;
        }
        return false;
    }

    public boolean isPageDirty() {
        return m_dirtyFlag.get();
    }

    /**
     * True only when m_noSettings is explicitly false; null, as on pages not restored from
     * storage, counts as false.
     */
    public boolean basedOnImpactSettings() {
        return m_noSettings != null && !m_noSettings;
    }

    /**
     * Passing true also drops the predefined mark; either value marks the page dirty.
     */
    public void nameEdited( boolean nameEdited ) {
        m_nameEdited = nameEdited;
        if( nameEdited ) {
            resetPredefined();
        }
        m_dirtyFlag.set( true );
    }

    public void setDirtyFlag() {
        this.m_dirtyFlag.set( true );
    }

    public final void resetPredefined() {
        m_predefined = false;
    }

    /**
     * A row below 0 or above the size appends at the end and logs an error instead of throwing.
     * Example: with 3 items, row 3 inserts at the end normally, while row 5 also ends up last but
     * is logged.
     */
    public void insertQuote( QuotePersistentItem item, int row ) {
        if( row > m_quoteItems.size() || row < 0 ) {
            m_quoteItems.add( item );
            S.err( String.format( "QuotePage: error during added row's index=%s calculation, list size=%s",
                                  row, m_quoteItems.size() ) );
        }
        else {
            m_quoteItems.add( row, item );
        }
        resetPredefined();
    }

    public void addQuote( QuotePersistentItem item ) {
        m_quoteItems.add( item );
        resetPredefined();
    }

    public void clear() {
        m_quoteItems.clear();
        resetPredefined();
    }

    /**
     * Matches on conidEx only, so the first item with the same conidEx is removed even if other
     * fields differ; predefined is cleared only when an item was removed.
     */
    public boolean remove( final QuotePersistentItem item ) {
        int index = indexOf( new ICriteria() {
            @Override public boolean accept( Object o ) {
                // The cast makes overload resolution pick the QuotePersistentItem version below,
                // so this call does not recurse.
                return accept( (QuotePersistentItem)o );
            }

            public boolean accept( QuotePersistentItem o ) {
                return BaseUtils.equals( o.conidEx(), item.conidEx() );
            }
        } );
        if( index != -1 ) {
            m_quoteItems.remove( index );
            resetPredefined();
            return true;
        }
        return false;
    }

    /**
     * Linear scan that returns the first accepted index, or -1 when nothing matches or the list is
     * empty.
     */
    public int indexOf( ICriteria criteria ) {
        for( int i = 0; i < m_quoteItems.size(); i++ ) {
            QuotePersistentItem item =  (QuotePersistentItem)m_quoteItems.get( i );
            if( criteria.accept( item ) ) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Below MAX_QUOTE_ITEMS any item may be added; at or above it, only an item the page already
     * contains passes. Example: with 250 items, a new quote is refused, while one already on the
     * page is accepted.
     */
    public boolean canAddQuote( QuotePersistentItem persistentItem ) {
        if( m_quoteItems.size() < MAX_QUOTE_ITEMS  ) {
            return true;
        }
        return WatchlistSyncHelper.containsQuote( persistentItem, m_quoteItems );
    }

    /**
     * Returns one id per item, in list order, from each item's getOrCreateUniqueId.
     */
    public String[] getOrCreateUniqueId() {
        CopyOnWriteArrayList items = quoteItems();
        String[] res = new String[items.size()];
        Iterator iter = items.iterator();
        int i=0;
        while( iter.hasNext() ) {
            QuotePersistentItem item = (QuotePersistentItem)iter.next();
            res[i++] = item.getOrCreateUniqueId();
        }
        return res;
    }

    /**
     * An unset page id prints as NONE and a null type as empty text.
     */
    @Override public String toString() {
        QuotePageType type = pageType();
        StringBuilder sb = new StringBuilder( "QuotePage [ " );
        sb.append( type != null ? type : "" );
        sb.append( " name=" );
        sb.append( m_name );
        sb.append( ", id=" );
        sb.append( BaseUtils.isNotNull( m_pageId ) ? m_pageId : "NONE" );
        sb.append( "]" );
        return sb.toString();
    }

    /**
     * Copies only the id and hash; name, items and layout stay as they are.
     */
    public void updateIdAndHash( QuotePagePersistentItem pageUserData ) {
        m_pageId = pageUserData.pageId();
        m_pageHash = pageUserData.pageHash();
    }

    public IntCodeText expandedRow() {
        return m_expandedRow;
    }

    public void expandedRow( IntCodeText expandedRow ) {
        this.m_expandedRow = expandedRow;
    }

    public Layout layout() {
        return m_layout;
    }

    public void layout( Layout layout ) {
        this.m_layout = layout;
    }

    public String name() {
        return m_name;
    }

    public void name( String name ) {
        this.m_name = name;
    }

    public boolean nameEdited() {
        return m_nameEdited;
    }

    public String pageHash() {
        return m_pageHash;
    }

    public String pageId() {
        return m_pageId;
    }

    public boolean pageReadOnly() {
        return m_pageReadOnly;
    }

    public QuotePageType pageType() {
        return m_pageType;
    }

    public boolean predefined() {
        return m_predefined;
    }

    public ChangeTrackableArrayList quoteItems() {
        return m_quoteItems;
    }

    public String scannerJsonParams() {
        return m_scannerJsonParams;
    }

    public void scannerJsonParams( String scannerJsonParams ) {
        this.m_scannerJsonParams = scannerJsonParams;
    }

    public Parcelable parcelable() {
        return m_parcelable;
    }

    public void parcelable( Parcelable parcelable ) {
        this.m_parcelable = parcelable;
    }
}
