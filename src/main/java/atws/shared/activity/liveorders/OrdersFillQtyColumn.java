/*
 * Table column showing an order's cumulative fill against its size, with a composite sort. Each
 * call to changeSortField cycles the sort key through fill, quantity and none, and getValueForSort
 * returns the matching value as a Double for the numeric sorter. resetSort and notSorted let the
 * sorting model return the column to its unsorted state when another column takes over.
 */
package atws.shared.activity.liveorders;

import amc.table.BaseTableRow;
import amc.util.TwsColor;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.ICompositeColumn;
import atws.shared.ui.table.sort.Sorter;

import com.connection.util.BaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orders.OrderDataRecord;

public class OrdersFillQtyColumn extends BaseOrdersColumn implements ICompositeColumn {
    
    public static final int WEIGTH = L.getInteger( R.integer.orders_fill_column_weight);
    public static final int GREEN = TwsColor.getColorFromRGB( 30, 255, 0 );
    public static final int ORANGE = TwsColor.getColorFromRGB( 252, 130, 0 );
    /**
     * Cycle order for changeSortField: FILL, then QTY, then NONE, wrapping back to FILL.
     */
    public static final List<FILL_QTY_SORT> SUB_FIELDS_SORT_ORDER = new ArrayList<>( Arrays.asList( new FILL_QTY_SORT[]{ FILL_QTY_SORT.FILL, FILL_QTY_SORT.QTY, FILL_QTY_SORT.NONE } ) );

    public enum FILL_QTY_SORT {
        NONE, QTY, FILL
    }

    public OrdersFillQtyColumn() {
        super( "o.qt", WEIGTH, 5, L.getString( R.string.FILL_QUANTITY )   );
        // sort numerically rather than by string value
        sorter( Sorter.DOUBLE_SORTER );
    }

    @Override
    public String shortTitle(){
        return L.getString( R.string.FILL_QTY );
    }
    
    public FILL_QTY_SORT m_sortField = FILL_QTY_SORT.NONE;
    
    public boolean notSorted() {
        return m_sortField == null || m_sortField == FILL_QTY_SORT.NONE;
    }

    public void resetSort() {
        m_sortField = FILL_QTY_SORT.NONE;
    }

    // cumulative fill, followed by "/size" unless the order is filled
    public String getOrderText( final LiveOrderRow row ) {
        // The status must equal "Filled" exactly to hide the size; e.g. cumFill 3 with size 10
        // gives "3/10", filled gives "3", and a null part shows as empty text, e.g. "/10".
        final OrderDataRecord r = ((LiveOrderRow) row).record();
        return BaseUtils.equals( "Filled", r.orderStatus() ) ? ( ( r.cumFill() != null ? String.valueOf( r.cumFill() ) : "" ) ) :
            ( ( r.cumFill() != null ? String.valueOf( r.cumFill() ) : "" ) + "/" + ( r.size() != null ? String.valueOf( r.size() ) : "" ) );
    }

    @Override
    public void changeSortField() {
        // From NONE (index 2) ind is 3, which wraps to 0, giving FILL; FILL goes to QTY, and QTY
        // goes to NONE. A null field has index -1, so it also moves to FILL.
        int ind = SUB_FIELDS_SORT_ORDER.indexOf( m_sortField ) + 1;
        m_sortField = SUB_FIELDS_SORT_ORDER.get( ind >= SUB_FIELDS_SORT_ORDER.size() ? 0 : ind );
    }

    @Override
    public Object getValueForSort( BaseTableRow row ) {
        final OrderDataRecord r = ((LiveOrderRow) row).record();
        // Under NONE, and for QTY rows with no size, every value is null.
        if(  m_sortField == FILL_QTY_SORT.FILL  ) {
        		return r.cumFill() != null ? Double.valueOf( r.cumFill().doubleValue() ) : null;
        } else if(  m_sortField == FILL_QTY_SORT.QTY && r.size() != null ) {
            return r.size() != null ? Double.valueOf( r.size().doubleValue() ) : null;
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "OrdersFillQtyColumn [sort field=" + m_sortField + "]";
    }

    @Override
    public Integer[] getMktDataField() {
        // Returns an empty array: the column requests no market data fields.
        return new Integer[]{};
    }

    @Override
    public boolean isCompositeSortingSupported() {
        return true;
    }
}
