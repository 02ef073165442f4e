/*
 * Defines the symbol column of the orders table. It sorts by the row's contract sort key when one
 * exists and falls back to the symbol column's own sort value. Its view holder indents child
 * orders by widening a gap view according to the row's shift level, and hides the gap for
 * top-level rows.
 */
package atws.activity.liveorders;

import amc.table.BaseTableRow;

import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.shared.activity.liveorders.ChildOrderShiftViewHolder;
import atws.shared.activity.liveorders.LiveOrderRow;
import atws.shared.i18n.L;
import atws.shared.ui.table.SymbolColumn;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

public class OrdersContractDetailsColumn extends SymbolColumn {
    public static final int WEIGHT = L.getInteger(R.integer.orders_contracct_det_column_weight);

    public OrdersContractDetailsColumn() {
        super("o.sy", WEIGHT);
        cellLayoutId(R.layout.live_orders_contract_and_addinfo_new);
    }

    /**
     * An empty or null contract sort key falls back to the base symbol sort value.
     */
    @Override
    public Object getValueForSort(BaseTableRow row) {
        String contractSortKey = ((LiveOrderRow) row).contractSortKey();
        if (BaseUtils.isNotNull(contractSortKey)) {
            return contractSortKey;
        }
        return super.getValueForSort(row);
    }

    @Override
    public ViewHolder createViewHolder(final View view) {
        return new OrdersSymbolViewHolder(view);
    }

    public static final class OrdersSymbolViewHolder extends SymbolViewHolder {
        /**
         * Its width is set on each update; it is hidden for rows with shift level 0.
         */
        public final View m_leftGap; // used for child order shift

        public OrdersSymbolViewHolder(View view) {
            super(view);
            m_leftGap = view.findViewById(R.id.child_order_left_gap);
        }

        @Override
        public void update(int idx, BaseTableRow row) {
            super.update(idx, row);
            // Rows of other types leave the gap as it was.
            if (row instanceof LiveOrderRow) {
                LiveOrderRow orderRow = (LiveOrderRow) row;
                int shiftLevel = orderRow.childShiftLevel();
                // Views are reused across rows, so both branches set visibility; GONE keeps a
                // top-level row from taking space for the gap.
                if (shiftLevel == 0) {
                    m_leftGap.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = m_leftGap.getLayoutParams();
                    // The gap width is derived from the shift level, so deeper child orders are
                    // indented further.
                    lp.width = ChildOrderShiftViewHolder.calculateShiftGap(shiftLevel);
                    m_leftGap.setLayoutParams(lp);
                    m_leftGap.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
