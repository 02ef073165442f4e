/*
 * Displays live orders in a sortable table. Each row subclass gets its own view type, column
 * layout and row resource, and special rows fall back to the base adapter's defaults. The nested
 * sorting model sorts only non-auxiliary rows and appends auxiliary rows at the end. It also lets
 * composite columns step through several sort fields on repeated clicks. notifyChange re-sorts
 * rows before the base notification, and notifyInvalidate first restores the initial sort and
 * forces a re-sort.
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.ContractLiveOrdersLogic;
import amc.table.BaseTableRow;

import android.content.Context;

import atws.activity.base.IBaseFragment;
import atws.shared.R;
import atws.shared.ui.table.BaseLayoutManager;
import atws.shared.ui.table.BaseTableAdapter;
import atws.shared.ui.table.BaseTableModel;
import atws.shared.ui.table.BaseTableModelAdapter;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ContractClarificationColumn;
import atws.shared.ui.table.GFisColumn;
import atws.shared.ui.table.ICompositeColumn;
import atws.shared.ui.table.Layout;
import atws.shared.ui.table.OCAGroupColumn;
import atws.shared.ui.table.sort.OrdersParentChildSorter;
import atws.shared.ui.table.sort.SortingModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import utils.ISortableOrder;
import utils.S;

public class LiveOrdersAdapter extends BaseTableModelAdapter {

    public static class LiveOrdersSortingModel extends SortingModel {

        public LiveOrdersSortingModel(Context cnt, BaseTableAdapter adapter) {
            super(cnt, adapter);
        }

        /**
         * Null means defer to the base allowNoSort; FALSE means a composite column is still
         * sorting on one of its sub-fields after a field change.
         */
        public Boolean m_allowOrdColumnNoSort;

        // Set when a composite column has cycled through its sort fields; overrides the default no-sort permission.
        @Override 
        public boolean allowNoSort() {
        		return m_allowOrdColumnNoSort != null ? m_allowOrdColumnNoSort : super.allowNoSort();
        }

        /**
         * A composite column clicked for the first time advances from its current field, e.g. NONE
         * to FILL for the fill column. Clicking it again while sign() is -1 advances again, and
         * the flag returns to null once the column reaches its unsorted state. Clicking an
         * ordinary column clears the flag and resets a previously sorted composite column, so its
         * stale sub-field does not survive.
         */
        @Override
        public void onSort(Column col) {
            Column previous = sortColumn();
        		if( col instanceof ICompositeColumn && ((ICompositeColumn)col).isCompositeSortingSupported() ) {
        			ICompositeColumn colOrderStatus = (ICompositeColumn)col;
        			if( previous == col  ) {
        				if( sign() == -1 ) {
        					colOrderStatus.changeSortField();
        					m_allowOrdColumnNoSort = !colOrderStatus.notSorted() ? Boolean.FALSE : null;
        				}
        			} else {
        				colOrderStatus.changeSortField();
        			}
        		} else {
                m_allowOrdColumnNoSort = null;
                if( previous instanceof ICompositeColumn ) {
        	    			ICompositeColumn colOrderStatus = (ICompositeColumn)previous;
        	    			if( colOrderStatus.isCompositeSortingSupported() ) {
        	    				colOrderStatus.resetSort();
        	    			}
                }
        		}
        		super.onSort(col);
            
        }

		/**
		 * Every element is cast to LiveOrderRow, so any other ISortableOrder type throws
		 * ClassCastException. Auxiliary rows skip the comparator and keep their incoming relative
		 * order after all sorted rows.
		 */
		@Override
        public List<ISortableOrder> sort(final List<? extends ISortableOrder> orders) {
            final OrdersParentChildSorter comparator = createComparator();
            List<ISortableOrder> sorted = null; 
            List<LiveOrderRow> auxRows = new ArrayList<>();
            List<LiveOrderRow> rows = new ArrayList<>();
            for( final ISortableOrder order : orders ) {
                final LiveOrderRow row = (LiveOrderRow) order;
                if( row.auxiliary() )
                    auxRows.add( row );
                else
                    rows.add( row );
            }
            // The comparator receives its own copy of the non-auxiliary rows before safeSort runs
            // over the same rows.
            comparator.setOrders( new ArrayList<ISortableOrder>( rows ) );
            sorted = new ArrayList<>( safeSort( rows, comparator ) );
            if( S.isNotNull( auxRows ) )
                sorted.addAll( auxRows );
            return sorted;
        }


        public OrdersParentChildSorter createComparator(){
            return new OrdersParentChildSorter(){
                @Override
                public int compareOrders( ISortableOrder o1, ISortableOrder o2 ) {
                    // With an active sort column, rows compare by compareRows in the direction of
                    // sign(); otherwise the parent-child ordering of OrdersParentChildSorter
                    // decides.
                    return isSorted() ? compareRows( sign(), (LiveOrderRow) o1, (LiveOrderRow) o2 ) : super.compareOrders( o1, o2 );
                }
            };
        }

    }

    public final Layout m_contractClarificationLayout;
    public final Layout m_gfisLayout;
    public final Layout m_ocaGroupLayout;

    @Override
    public int getViewTypeCount() {
        return 4; // default row plus the contract clarification, GFIS and OCA group rows
    }

    @Override
    public boolean hasStableIds() {
        return true; // Use this method to indicate whether your Adapter views are stable across changes to the underlying data.
    }

    public int getItemViewType( BaseTableRow row ) {
        return getItemViewType( (LiveOrderRow)row );
    }

    @Override
    public Layout getRowLayout( BaseTableRow row ) {
        return getRowLayout( (LiveOrderRow)row );
    }

    @Override
    public int getRowResourceId( BaseTableRow row ) {
        return getRowResourceId( (LiveOrderRow)row );
    }

    // Returns a type of data row.
    public int getItemViewType( LiveOrderRow row ) {
        // Values 1 to 3 mark the special rows, and the base type covers the default row; together
        // these must stay within the count of 4 returned by getViewTypeCount.
        if( row instanceof LiveOrderContractClarificationRow )
            return 1;
        if( row instanceof LiveOrderGfisRow )
            return 2;
        if( row instanceof LiveOrdersOCAGroupRow )
            return 3;
        return super.getItemViewType( (BaseTableRow) row );
    }

    public ContractLiveOrdersTableModel liveOrdersTableModel() {
        return (ContractLiveOrdersTableModel) tableModel();
    }

    /**
     * Uses the advanced live-orders row resource and the shared live-orders column layout.
     */
    public LiveOrdersAdapter( IBaseFragment activity, ContractLiveOrdersTableModel tableModel ) {
        this( activity, tableModel, R.layout.live_orders_row_adv_new, BaseLayoutManager.getLiveOrdersLayout() );
    }

    // ctor
    public LiveOrdersAdapter( IBaseFragment activity, ContractLiveOrdersTableModel tableModel, int rowResourceId, Layout layout ) {
        super( activity, tableModel, rowResourceId, layout );
        // Each special row type gets a one-column layout, built once per adapter and returned by
        // getRowLayout.
        m_contractClarificationLayout = new Layout( Layout.asList( new ContractClarificationColumn() ) );
        m_gfisLayout = new Layout( Layout.asList( new GFisColumn() ) );
        m_ocaGroupLayout = new Layout( Layout.asList( new OCAGroupColumn() ) );
    }

    @Override
    public void notifyInvalidate() {
        // Restores the initial sort and re-sorts before the base invalidation, so redrawn rows are
        // already ordered.
        initialSort( null );
        sortRowsForcedAndNotify();
        super.notifyInvalidate();
    }

    public void updateSortedRows() {
        updateSortedRows( false, false );
    }

    /**
     * Call updateSortedRows in order reposition rows which could be updated and moved up or down in orders list.
     */
    @Override
    public void notifyChange() {
        updateSortedRows();
        super.notifyChange();
    }

    public LiveOrdersSortingModel liveOrdersSortingModel() {
        return (LiveOrdersSortingModel) super.sortingModel();
    }


    /**
     * Returns true, meaning re-sort, whenever the model or sorting model is missing or no rows
     * exist. Otherwise it returns true only if the storage's updated fields contain a tag the
     * sorting model requires: updated {7} with required tags {7, 9} gives true, and updated {3}
     * gives false.
     */
    public boolean resortNeeded() {
        List<BaseTableRow> sorted = getNonFilteredSortedRows();
        SortingModel liveOrdersSortingModel = liveOrdersSortingModel();
        final ContractLiveOrdersTableModel model = liveOrdersTableModel();
        boolean out = true;
        if( model != null && !sorted.isEmpty() && liveOrdersSortingModel != null ) {
            Set<Integer> updated = ((ContractLiveOrdersLogic) model.helper()).storage().updatedFields();
            out = updated != null && liveOrdersSortingModel.requiredTags().stream().anyMatch( t -> updated.contains(t) );
        }
        return out;
    }

    @Override
    public boolean onSort( Column column, Boolean immediateApply, boolean userInitiated, boolean shiftPressed ) {
        super.onSort( column, immediateApply, userInitiated, shiftPressed );
        // The chosen sort column is persisted after the base sort runs, and the method always
        // reports true.
        saveSorting( null, column.idForSorting(), immediateApply );
        return true;
    }

    public Layout getRowLayout( LiveOrderRow row ) {
        if( row instanceof LiveOrderContractClarificationRow )
            return m_contractClarificationLayout;
        if( row instanceof LiveOrderGfisRow )
            return m_gfisLayout;
        if( row instanceof LiveOrdersOCAGroupRow )
            return m_ocaGroupLayout;
        return super.getRowLayout( (BaseTableRow) row );
    }

    public int getRowResourceId( LiveOrderRow row ) {
        if( row instanceof LiveOrderContractClarificationRow )
        	return R.layout.crypto_inline_notification_row_wrapper;
        if( row instanceof LiveOrderGfisRow )
            return R.layout.gfis_row;
        if( row instanceof LiveOrdersOCAGroupRow )
            return R.layout.oca_order_group_header_row;
        return super.getRowResourceId( (BaseTableRow) row );
    }
    
    @Override
    public SortingModel createSortModel( Context cnt ) {
        return new LiveOrdersSortingModel( cnt, this );
    };

    @Override
    public BaseTableModel createTableModel( BaseTableModelAdapter adapter ) {
        // Returns null because the table model arrives through the constructor.
        return null;
    }

	@Override
	public long getItemId(int position) {
		// Row order ids serve as item ids, matching hasStableIds. Any exception, such as an
		// out-of-range position or a non-LiveOrderRow, falls back to the base id.
		try {
			LiveOrderRow row = (LiveOrderRow) getSortedRows().get(position);
			return row.orderId();
		}
		catch (Exception e) {}

		return super.getItemId(position);
	}

	@Override
	public boolean isEnabled(int position) {
		LiveOrderRow row = (LiveOrderRow) getSortedRows().get(position);
		// Auxiliary rows are disabled so they cannot be selected; there is no fallback here for a
		// bad position or cast.
		return !row.auxiliary();
	}
}
