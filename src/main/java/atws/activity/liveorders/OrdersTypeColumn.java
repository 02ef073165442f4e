/*
 * A sortable order-list column that shows each order's type as its short display name, looked up
 * through OrderTypeToken from the row's order record; it needs no market data.
 */
package atws.activity.liveorders;

import atws.app.R;
import atws.shared.activity.liveorders.BaseOrdersColumn;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;

import com.connection.util.BaseUtils;

import orders.OrderTypeToken;

/**
 * Order type of the order row, in its short form (LMT, MKT, STP...).
 */
public class OrdersTypeColumn extends BaseOrdersColumn {

    public final static int WEIGTH = L.getInteger(R.integer.orders_type_column_weight);

    public OrdersTypeColumn() {
        super("o.ty", WEIGTH, 5, L.getString(R.string.TYPE));
        sorter(Sorter.STRING_SORTER);
    }

    @Override
    public String getOrderText(LiveOrderRow row) {
        String type = row.record() == null ? null : row.record().orderType();
        // A row without a record, or a type that BaseUtils.isNull rejects, shows an empty cell
        // instead of being looked up in OrderTypeToken.getByKey.
        return BaseUtils.isNull(type) ? "" : OrderTypeToken.getByKey(type).displayShortName();
    }

    @Override
    public Integer[] getMktDataField() {
        // Built from order data only.
        return new Integer[0];
    }
}
