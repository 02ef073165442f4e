/*
 * Shows a "more" icon only on cash rows that a tap can convert. The check runs on every row
 * update, so the icon follows each position's current state.
 */
package atws.impact.portfolio;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;

import control.Control;

import portfolio.Position;

/**
 * "More" mark of the cash rows: shown on the currencies a tap can convert (FX conversion allowed,
 * not the total cash row). The header is empty.
 */
public class ImpactPortfolioMoreColumn extends Column {

    public ImpactPortfolioMoreColumn(String id, int weight, boolean forPartition) {
        // The empty title gives the column a blank header.
        super(id, weight, Gravity.END, R.id.COLUMN_3, "");
        cellLayoutId(R.layout.impact_more_column_cell);
        headerCellLayoutId(R.layout.impact_table_header_cell);
        // Only partition tables pass the column to Column.forPartition.
        if (forPartition) {
            Column.forPartition(this);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new MoreViewHolder(view);
    }

    public static class MoreViewHolder extends ViewHolder {
        private final View m_more;

        public MoreViewHolder(View view) {
            super(view);
            // With no view there is no icon, and update then does nothing.
            m_more = view != null ? view.findViewById(R.id.more_icon) : null;
        }

        @Override
        public void update(BaseTableRow row) {
            if (m_more != null) {
                Position p = PortfolioMarketColumn.getTableRowPosition(row);
                // For example, a single currency's cash row shows the icon when FX conversion is
                // allowed, and the total cash row never shows it.
                boolean convertible = p != null && p.isCash() && !p.isTotalCashPosition()
                        && Control.instance().allowedFeatures().allowFXConversion();
                // INVISIBLE rather than GONE keeps the icon's space, so every row lines up.
                m_more.setVisibility(convertible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
