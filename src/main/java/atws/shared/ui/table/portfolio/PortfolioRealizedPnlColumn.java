/*
 * Defines the portfolio table column that shows realized profit and loss, read from a Position or
 * a Record. It subscribes only to the REALIZED_PNL field. The column name matches the full header
 * title, and the short title uses a separate header string. Both foreground colour paths in its
 * holder first ask frozenColorIfNeeded for a colour. They fall back to their normal colouring only
 * when that call returns Integer.MAX_VALUE. The configurable and partition variants use keys
 * "p.rlz.pnl" and "pp.rlz.pnl".
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioRealizedPnlColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_rpnl_width_port);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_rpnl_width_port);

    public PortfolioRealizedPnlColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.REALIZED_P_L) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.REALIZED_P_L_HEADER);
    }

    @Override
    public String getPositionValue(Position position) {
        return position.realizedPnl();
    }

    @Override
    public String getRecordValue(Record record) {
        return record.realizedPnl();
    }

    @Override
    public String columnName() {
        return L.getString(R.string.REALIZED_P_L);
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                // The qualified call reaches the column's getValue rather than recursing into this
                // holder override.
                String v = PortfolioRealizedPnlColumn.this.getValue(p);
                BaseUIUtil.accessabilityDescription(view, v, "REALIZED_PNL_COLUMN");
                return v;
            }

            @Override
            public int showModeFgColor(BaseTableRow row, int position) {
                // Integer.MAX_VALUE is the sign that frozenColorIfNeeded supplies no colour, and
                // only then does the base show-mode colour apply. Any other value, such as the
                // colour returned for a frozen row, is used as is.
                int color = frozenColorIfNeeded(row);
                return color == Integer.MAX_VALUE ? super.showModeFgColor(row, position) : color;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                int color = frozenColorIfNeeded(row);
                // When there is no frozen colour, the colour is picked from the displayed text
                // through getMarketTextColor, the same way the position column colours its values.
                return color == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor(getText(row), context()) : color;
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioRealizedPnlColumn("p.rlz.pnl", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioRealizedPnlColumn("pp.rlz.pnl", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.REALIZED_PNL };
    }
}
