/*
 * Shows a position's change percent, change and daily P&L stacked in one table cell. The column
 * asks market data for exactly those three fields and uses a three-text cell layout with the
 * impact header layout. Each row's TripleViewHolder looks up the row's position and writes the
 * three values into text1, text2 and text3, in that order.
 */
package atws.impact.portfolio;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;
import atws.shared.util.BaseUIUtil;

import mktdata.MktDataField;

import portfolio.Position;

/**
 * Three values of a position in one cell: change percent, change and daily P&L, each coloured by
 * its sign.
 */
public class ImpactPortfolioTripleColumn extends Column implements IMktDataColumn {

    public ImpactPortfolioTripleColumn(String id, int weight) {
        super(id, weight, Gravity.END, R.id.COLUMN_1, L.getString(R.string.GLOBAL_CHANGE_PCT));
        cellLayoutId(R.layout.impact_column_cell_triple);
        headerCellLayoutId(R.layout.impact_table_header_cell);
    }

    @Override
    public Integer[] getMktDataField() {
        // The order matches the order in which the holder fills its three texts: percent, then
        // change, then daily P&L.
        return new Integer[]{MktDataField.CHANGE_PERCENT, MktDataField.CHANGE_PRICE, MktDataField.DAILY_PNL};
    }

    @Override
    public void setupHeader(TextView header) {
        if (header != null) {
            header.setText(shortTitle());
            header.setGravity(align());
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new TripleViewHolder(view);
    }

    public static class TripleViewHolder extends ViewHolder {
        private final TextView[] m_texts;

        public TripleViewHolder(View view) {
            super(view);
            // The index order here decides which value lands in which view in update. A view
            // missing from the layout stays null and is skipped there.
            m_texts = new TextView[]{view.findViewById(R.id.text1), view.findViewById(R.id.text2), view.findViewById(R.id.text3)};
        }

        @Override
        public void update(BaseTableRow row) {
            Position p = PortfolioMarketColumn.getTableRowPosition(row);
            // When the row has no position, each of the three texts is set to empty.
            String[] values = p == null
                    ? new String[]{"", "", ""}
                    : new String[]{p.changePercent(), p.changePriceFormatted(), p.dailyPnl()};
            for (int i = 0; i < m_texts.length; i++) {
                if (m_texts[i] != null) {
                    // A null value is shown as empty text, but the color is still taken from the
                    // raw value.
                    m_texts[i].setText(values[i] != null ? values[i] : "");
                    m_texts[i].setTextColor(BaseUIUtil.getMarketTextColor(values[i], context()));
                }
            }
        }
    }
}
