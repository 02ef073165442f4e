/*
 * Defines the portfolio table column that shows unrealized profit and loss as a percentage. Values
 * are read from a Position or a Record, and the column subscribes to UNREALIZED_PNL_PERC. The
 * holder's two colour methods first ask frozenColorIfNeeded for a colour. Only a return of
 * Integer.MAX_VALUE lets normal colouring apply: colour from the displayed text in getFgColor, or
 * the base show-mode colour. The configurable and partition variants use keys "p.urlzd.pnl.perc"
 * and "pp.urlzd.pnl.perc".
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

public class PortfolioUnrealizedPnlPercColumn extends PortfolioMarketColumn {

    public static final int WEIGHT = L.getInteger(R.integer.portfolio_upnl_perc_width_port);

    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_upnl_perc_width_port);

    public PortfolioUnrealizedPnlPercColumn(String key, int weight) {
        super(key, weight, R.id.COLUMN_4, new String[] { L.getString(R.string.UNREALIZED_P_L_PERCENT) });
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.UNREALIZED_P_L_PERCENT_HEADER_SHORT);
    }

    @Override
    public String getPositionValue(Position position) {
        // Unlike most sibling columns, the raw value is passed through BaseUtils.notNull before it
        // is returned. The Record path below does the same.
        return BaseUtils.notNull(position.unrealizedPnlPercent());

    }

    @Override
    public String getRecordValue(Record record) {
        return BaseUtils.notNull(record.unrealizedPnlPercent());
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(final View view) {
        return new PortfolioMarketDataViewHolder(view, cellResourceId(), weight()) {
            public String getValue(Position p) {
                String v = PortfolioUnrealizedPnlPercColumn.this.getValue(p);
                // The qualified call reaches the column's getValue rather than this override. The
                // description tag is the same one used for the plain unrealized column.
                BaseUIUtil.accessabilityDescription(view, v, "UNREALIZED_PNL_COLUMN");
                return v;
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                // Integer.MAX_VALUE means no frozen colour applies. In that case the colour is
                // picked from the percentage text. Any other value overrides it.
                int color = frozenColorIfNeeded(row);
                return color == Integer.MAX_VALUE ? BaseUIUtil.getMarketTextColor(getText(row), context()) : color;
            }

            @Override
            public int showModeFgColor(BaseTableRow row, int position) {
                int color = frozenColorIfNeeded(row);
                // The same sentinel check is used in show mode: a frozen colour wins, and
                // otherwise the base show-mode colour is used.
                return color == Integer.MAX_VALUE ? super.showModeFgColor(row, position) : color;
            }
        };
    }

    public static Column configurable() {
        return Column.configurable(new PortfolioUnrealizedPnlPercColumn("p.urlzd.pnl.perc", WEIGHT));
    }

    public static Column forPartition() {
        return Column.forPartition(new PortfolioUnrealizedPnlPercColumn("pp.urlzd.pnl.perc", WEIGHT_PARTITION));
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[] { MktDataField.UNREALIZED_PNL_PERC } ;
    }
}
