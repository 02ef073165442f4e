/*
 * Defines the unrealized P&L table column. Two factories build a configurable variant and a
 * partition variant that differ in key and width and both sort numerically with DOUBLE_SORTER. The
 * view holder shows formatted unrealized P&L, taken from the market record for legs, and colors it
 * from that text unless a frozen color applies. getMktDataField declares the one market-data field
 * the column needs.
 */
package atws.activity.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.ui.table.portfolio.PortfolioMarketColumn;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioValueUPnLColumn extends Column implements IMktDataColumn {

    /**
     * Width weights are read from resources once, when the class loads.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_upnl_width_port);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_upnl_width_port);

    public PortfolioValueUPnLColumn(String key, int weight) {
        // The single-element array is the column header text.
        super(key, weight, 5, R.id.COLUMN_6, new String[] {L.getString(R.string.UNRLEALIZED_P_L)});
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.UNRLZ);
    }

    @Override
    public String columnName() {
        return L.getString(R.string.UNRLEALIZED_P_L);
    }

    @Override
    public ViewHolder createViewHolder(View root) {
        return new PortfolioMarketColumn.PortfolioMarketDataViewHolder(root, cellResourceId(), weight()) {

            @Override
            public String getValue(Position position) {
                if (position.isLeg()) {
                    Record record = position.record();
                    // A leg without a market record shows an empty cell.
                    return record != null ? record.formattedUnrealizedPnl() : "";
                }

                return position.formattedUnrealizedPnl();
            }

            @Override
            public int showModeFgColor(BaseTableRow row, int primaryColor) {
                int frozenColor = frozenColorIfNeeded(row);
                // Integer.MAX_VALUE from frozenColorIfNeeded means no frozen color, so the parent
                // show-mode color is used.
                return frozenColor == Integer.MAX_VALUE ? super.showModeFgColor(row, primaryColor) : frozenColor;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                int frozenColor = frozenColorIfNeeded(row);
                // The normal color is chosen from the displayed P&L text itself via
                // BaseUIUtil.getMarketTextColor.
                return frozenColor == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor(getText(row), context()) : frozenColor;
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioValueUPnLColumn("p.unr.pnl", WEIGHT), Sorter.DOUBLE_SORTER);
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioValueUPnLColumn("pp.unr.pnl", WEIGHT_PARTITION), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] {MktDataField.FORMATTED_UNREALIZED_PNL};
    }
}
