/*
 * Table adapter that turns a page's quote items into QuotesTableRow rows, followed by one trailing
 * fake row. loadPage rebuilds the rows inside the adapter's existing list, carries each item's
 * visibility over from the previous rows and gives every new row the constructor's listener. That
 * same listener also hears adapter-wide changes, but only after setSubscribed has been called.
 */
package atws.shared.activity.quotes;

import amc.persistent.QuotePersistentItem;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.activity.storage.WatchlistSyncHelper;
import atws.shared.ui.table.BaseFixedColumnTableRowAdapter;
import atws.shared.ui.table.IBaseTableAdapterContext;
import atws.shared.ui.table.Layout;

import com.connection.util.BaseUtils;

import control.Record;

import java.util.ArrayList;
import java.util.List;

import utils.ICriteria;
import utils.S;

/**
 * Base class that contains main logic regarding quotes list displayed on the screen
 */
public abstract class BaseQuotesAdapter
                                                   extends BaseFixedColumnTableRowAdapter
                                                   implements IQuotesAdapter {

    public final QuotesTableFakeRow m_fakeRow = new QuotesTableFakeRow();
    public final QuotePage m_page;
    /**
     * Stays false until setSubscribed is called, and nothing here sets it back; before that,
     * notifyChange does not reach the row listener.
     */
    public boolean m_subscribed;
    public final IQuotesTableRowListener m_rowListener;

    public BaseQuotesAdapter( IBaseFragment f, QuotePage page, IQuotesTableRowListener rowListener,
                                 int fixedColumnsCount, int scrollableColumnsCount, int fixedRowsCount, Layout layout ) {
        super( new IBaseTableAdapterContext.FragmentBaseTableAdapterContext( f ), fixedColumnsCount, scrollableColumnsCount, fixedRowsCount, layout );
        m_page = page;
        m_rowListener = rowListener;
    }

    @Override public void notifyChange() {
        super.notifyChange();
        if( m_subscribed )
            m_rowListener.onAdapterChanged();
    }

    /**
     * Leaves m_rowListener unchanged, so rows built by a later loadPage get the constructor's
     * listener again.
     */
    public void setRowListener( IQuotesTableRowListener listener ) {
        for( QuotesTableRow row : (List<QuotesTableRow>) rows() ) {
            row.setRowListener( listener );
        }
    }

    public void clearRowListener() {
        for( QuotesTableRow row : (List<QuotesTableRow>) rows() ) {
            row.clearRowListener();
        }
    }

    /**
     * Matches by identity rather than equals and does not skip auxiliary rows; returns null when
     * no row holds this record.
     */
    public QuotesTableRow findRow( Record record ) {
        for( QuotesTableRow row : (List<QuotesTableRow>) rows() )
            if( row.record() == record )
                return row;
        return null;
    }

    public int realQuotesCount() {
        int count = 0;
        for( QuotesTableRow row : (List<QuotesTableRow>) rows() ) {
            if( !row.auxiliary() )
                count++;
        }
        return count;
    }

    /**
     * Rows come from the page passed in, while page() keeps returning the page given to the
     * constructor.
     */
    public void loadPage( QuotePage page ) {
        List<QuotesTableRow> oldRows = rows();
        // Copy of the previous rows, taken before the live list is cleared, so their visibility
        // can be carried over to the new rows.
        List<? extends QuotesTableRow> newRows = oldRows == null ? new ArrayList<QuotesTableRow>() : new ArrayList<QuotesTableRow>( oldRows );
        if( !S.isNull( oldRows ) ) {
            oldRows.clear();
        }

        for( QuotePersistentItem item : (List<QuotePersistentItem>) itemsToDisplay( page ) ) {
            QuotesTableRow row = new QuotesTableRow( item );
            row.setRowListener( m_rowListener );
            // Example: if item B's old row was hidden, its new row is hidden too; an item not seen
            // before keeps the new row's own default.
            for( QuotesTableRow r : newRows ) {
                if( BaseUtils.equals( item, r.quoteItem() ) ) {
                    row.rowVisible( r.isRowVisible() );
                    break;
                }
            }
            // New rows go back into the same list object that rows() returned, and the fake row is
            // appended after them.
            oldRows.add( row );
        }

        addFakeRow();
        updateSortedRows();
    }

    /**
     * Hook for subclasses to show a different item list; by default every item of the page is
     * shown.
     */
    public List itemsToDisplay( QuotePage page ) {
        return page.quoteItems();
    }

    /**
     * Index of the first non-auxiliary row whose item the watchlist containment criteria accept,
     * or what indexOf returns when none does.
     */
    public int indexOfRow( final QuotePersistentItem row ) {
        final ICriteria containmentCriteria = WatchlistSyncHelper.createWatchlistContainmentCriteria( row );
        return indexOf( new ICriteria() {
            @Override public boolean accept( Object o ) {
                QuotesTableRow tr = (QuotesTableRow)o;
                if( tr.auxiliary() )
                    return false;

                return containmentCriteria.accept(tr.quoteItem());
            }
        } );
    }

    public void addFakeRow() {
        rows().add( m_fakeRow );
    }

    public QuotesTableFakeRow fakeRow() {
        return m_fakeRow;
    }

    @Override public int getScrollableCellContainerId() {
        return R.id.row_scrollable;
    }

    @Override public QuotePage page() {
        return m_page;
    }

    public void setSubscribed() {
        m_subscribed = true;
    }

    public boolean subscribed() {
        return m_subscribed;
    }
}
