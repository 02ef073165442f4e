/*
 * Defines the table column that shows whether each order buys or sells. It sorts as a string and
 * colours the cell text with the row's side colour. It asks for no market-data fields.
 */
package atws.activity.liveorders;

import amc.table.BaseTableRow;

import android.view.View;

import atws.app.R;
import atws.shared.activity.liveorders.BaseOrdersColumn;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.sort.Sorter;

import control.Side;

public class OrdersActionColumn extends BaseOrdersColumn {

    /**
     * Column weight comes from an integer resource, read once when the class loads.
     */
    public final static int WEIGTH = L.getInteger(R.integer.orders_action_column_weight);

    public OrdersActionColumn() {
        super("o.ac", WEIGTH, 5, L.getString(R.string.ACTION));
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public String getOrderText(LiveOrderRow row) {
        // Orders without a side show an empty cell; otherwise the side character is mapped to the
        // localized Buy or Sell label.
        Character side = row.side();
        return side == null ? "" : L.getString(Side.get(side.charValue()).isBuySide() ? R.string.BUY : R.string.SELL);
    }

    @Override
    public ViewHolder createViewHolder(final View view) {
        return new OrderViewHolder(view, cellResourceId(), weight()) {
            @Override
            public void update(int idx, BaseTableRow row) {
                // Rows that are not LiveOrderRow keep the default text colour set by the base
                // update.
                super.update(idx, row);
                if (row instanceof LiveOrderRow) {
                    LiveOrderRow orderRow = (LiveOrderRow) row;
                    textView().setTextColor(orderRow.getSideColor(view.getContext()));
                }
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        // Returns an empty array because the side comes from the order record, not from market
        // data.
        return new Integer[0];
    }
}
