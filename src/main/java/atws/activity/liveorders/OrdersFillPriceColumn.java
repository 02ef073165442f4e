/*
 * Defines the price column of the orders table. It shows each order's average price, requests the
 * average price market-data field, and sorts on the numeric value of the cell. Its view holder
 * passes the row and text to the price renderer after the base update.
 */
package atws.activity.liveorders;

import amc.table.BaseTableRow;

import android.view.View;

import atws.app.R;
import atws.shared.activity.liveorders.BaseOrdersColumn;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.sort.Sorter;

import mktdata.MktDataField;

public class OrdersFillPriceColumn extends BaseOrdersColumn {

    /**
     * Column weight is read once from an integer resource when the class loads.
     */
    public final static int WEIGTH = L.getInteger(R.integer.orders_fill_price_column_weight);

    public OrdersFillPriceColumn() {
        super("o.fp", WEIGTH, 5, L.getString(R.string.PRICE));
        sorter(Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        // Asks for only the average price field, which matches the value the cell displays.
        return new Integer[]{MktDataField.AVERAGE_PRICE};
    }

    @Override
    public String getOrderText(LiveOrderRow row) {
        return row.record().avgPrice();
    }

    @Override
    public Object getValueForSort(BaseTableRow row) {
        // Sorts numerically through getDoubleForSort instead of by string, so the order is by
        // price value.
        return getDoubleForSort(row);
    }

    @Override
    public ViewHolder createViewHolder(final View view) {
        return new OrderViewHolder(view, cellResourceId(), weight()) {
            @Override
            public void update(int idx, BaseTableRow row) {
                super.update(idx, row);
                // Assumes every row in this column is a LiveOrderRow; any other row type makes the
                // cast throw ClassCastException.
                final LiveOrderRow liveOrderRow = (LiveOrderRow) row;
                // Renders the same avgPrice text that getOrderText returns, with price formatting
                // applied from the row.
                PriceRenderer.prepare(liveOrderRow, textView(), OrdersFillPriceColumn.this.getOrderText(liveOrderRow));
            }
        };
    }
}
