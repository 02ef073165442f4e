/*
 * Indents child order rows by widening a gap view in proportion to the row's child shift level. A
 * level of 0 hides the gap entirely.
 */
package atws.shared.activity.liveorders;

import amc.datamodel.orders.BaseOrderRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.view.ViewGroup;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.ViewHolder;

import utils.S;

public class ChildOrderShiftViewHolder extends ViewHolder {

    public final View m_childGap;
    /**
     * Read once, when the class loads, from a dimension resource in pixels.
     */
    public static final int DEFAULT_ORDER_SHIFT_STEP = L.getDimensionPixels(R.dimen.child_order_shift_step);

    public ChildOrderShiftViewHolder(View view) {
        super(view);
        m_childGap = view.findViewById(R.id.child_order_gap);
        if (m_childGap == null) {
            // A missing gap view is only logged; update then returns without doing anything for
            // this holder.
            S.err("Unable to find order child gap view");
        }
    }

    @Override
    public void update(BaseTableRow row) {
        if (!(row instanceof BaseOrderRow)) {
            return;
        }
        update((BaseOrderRow) row);
    }

    public void update(BaseOrderRow row) {
        if (m_childGap == null) {
            return;
        }

        int shiftLevel = row.childShiftLevel();
        // Level 0 collapses the gap. Otherwise the width is level times step, so level 2 with a
        // 16px step gives 32px.
        if (shiftLevel == 0) {
            m_childGap.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = m_childGap.getLayoutParams();
            params.width = calculateShiftGap(shiftLevel); // set the child offset
            m_childGap.setLayoutParams(params);
            m_childGap.setVisibility(View.VISIBLE);
        }
    }

    public static int calculateShiftGap(int shiftLevel, int shiftStep) {
        return shiftLevel * shiftStep;
    }

    public static int calculateShiftGap(int shiftLevel) {
        return shiftLevel * DEFAULT_ORDER_SHIFT_STEP;
    }
}
