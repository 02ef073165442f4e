/*
 * Shows the currency of a cash row. Each holder fixes its line limit when it is created and writes
 * the formatted symbol of each row it updates.
 */
package atws.impact.portfolio;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import portfolio.IPortfolioRow;

/**
 * Currency of a cash row. With the more column beside it the cell is narrower, so the symbol
 * keeps to one line; without it a long caption may wrap to two.
 */
public class ImpactPortfolioSymbolCashColumn extends Column {
    /**
     * The flag is fixed at construction, so every holder of one column shares the same line limit.
     */
    private final boolean m_withMoreColumn;

    public ImpactPortfolioSymbolCashColumn(String id, int weight, boolean withMoreColumn) {
        super(id, weight, Gravity.START, R.id.COLUMN_0, L.getString(R.string.SYMBOL));
        m_withMoreColumn = withMoreColumn;
        cellLayoutId(R.layout.impact_column_cell);
        headerCellLayoutId(R.layout.impact_symbol_header_cell);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // For example, with the more column beside it, the limit is 1 line; without it, the limit
        // is 2.
        return new SymbolCashViewHolder(view, m_withMoreColumn ? 1 : 2);
    }

    public static class SymbolCashViewHolder extends ViewHolder {
        private final TextView m_text;

        public SymbolCashViewHolder(View view, int maxLines) {
            super(view);
            m_text = view != null ? (TextView) view.findViewById(R.id.TEXT) : null;
            // The line limit is set once, at creation, and updates never change it.
            if (m_text != null) {
                m_text.setMaxLines(maxLines);
            }
        }

        @Override
        public void update(BaseTableRow row) {
            if (m_text != null) {
                // A row that is not an IPortfolioRow gets empty text, so a reused cell doesn't
                // keep the previous row's symbol.
                m_text.setText(row instanceof IPortfolioRow
                        ? BaseUIUtil.getSymbolStringForCashRow(((IPortfolioRow) row).getSymbolStr()) : "");
            }
        }
    }
}
