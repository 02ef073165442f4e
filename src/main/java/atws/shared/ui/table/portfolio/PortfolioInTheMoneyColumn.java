/*
 * Shows a position's in-the-money value and tints the cell background when a value is present.
 * Positions and leg records both expose inTheMoney as a double, which BaseUIUtil.doubleToString
 * turns into text. The view holder renders it like a price and picks the background color after
 * the base update.
 */
package atws.shared.ui.table.portfolio;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.PriceRenderer;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.MktDataField;

import portfolio.Position;

/**
 * Portfolio Column with the In The Money tick field
 */

public class PortfolioInTheMoneyColumn extends PortfolioMarketColumn {
    /**
     * These widths reuse the ask column's integer resources.
     */
    public static final int WEIGHT = L.getInteger(R.integer.portfolio_ask_width);
    public static final int WEIGHT_PARTITION = L.getInteger(R.integer.partition_portfolio_ask_width);
    
    public static Column configurable() {
        return Column.configurable(new PortfolioInTheMoneyColumn("p.in.the.money", WEIGHT));
    }
    
    public static Column forPartition() {
        return Column.forPartition(new PortfolioInTheMoneyColumn("pp.in.the.money", WEIGHT_PARTITION));
    }

    public PortfolioInTheMoneyColumn(String outerPage, int weight) {
        super(outerPage, weight, R.id.COLUMN_6, new String[] { L.getString(R.string.IN_THE_MONEY) });
    }
    
    @Override
    public String shortTitle() {
        return L.getString(R.string.IN_THE_MONEY_SHORT);
    }
    
    @Override
    public String getPositionValue(Position p) {
        return BaseUIUtil.doubleToString(p.inTheMoney());
    }

    @Override
    public PortfolioMarketDataViewHolder createMarketDataViewHolder(View v) {
        // The text view and the theme color are looked up once per view holder and captured by the
        // anonymous class, so update does not resolve them again for each row.
        final TextView textView = (TextView) v.findViewById(cellResourceId());
        final int itmColor = BaseUIUtil.getColorFromTheme(textView.getContext(), R.attr.in_the_money);
        return new PortfolioMarketDataViewHolder(v, cellResourceId(), weight()) {
            @Override
            public String getValue(Position position) {
                String value = PortfolioInTheMoneyColumn.this.getValue(position);
                BaseUIUtil.accessabilityDescription(v, value, "IN_THE_MONEY_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int pos) {
                PriceRenderer.prepare(getCashPriceSupport(row), textView, getText(row));
                super.update(row, pos);
                Position p = getTableRowPosition(row);
                // getValue runs here a second time in the same update, after getText, so the
                // accessibility description is set twice; a value that passes BaseUtils.isNotNull
                // gets the theme color.
                if (p != null && BaseUtils.isNotNull(getValue(p))) {
                    setBackgroundColor(itmColor);
                } else {
                    // Zero is transparent in Android, which clears a tint set for a previous row
                    // bound to this holder when no value is shown now.
                    setBackgroundColor(0);
                }
            }
        };
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.IN_THE_MONEY};
    }

    @Override
    public String getRecordValue(Record rec) {
        return BaseUIUtil.doubleToString(rec.inTheMoney());
    }
}
