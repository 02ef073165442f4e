/*
 * Shows a record's bid price as a market data column in two variants: a configurable quote column,
 * and a related positions column with its own cell layout and buy colouring. Its view holder reads
 * the value through obtainRecordValue, prepares price rendering before the base update, and picks
 * the text colour from m_colorCell.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Bid price of the row's record; the related positions variant colours it as a buy price.
 */
public class BidColumn extends MktDataColumn {
    /**
     * True only for the forRelatedPositions variant; it makes getFgColor return the theme's buy
     * colour instead of the base colour.
     */
    public final boolean m_colorCell;

    public BidColumn(String key, int weight, boolean colorCell) {
        super(key, weight, Gravity.RIGHT, R.id.COLUMN_5, L.getString(R.string.BID));
        m_colorCell = colorCell;
    }

    public static Column configurable() {
        return Column.configurable(new BidColumn("q.bid", CONFIGURABLE_WEIGHT, false), Sorter.DOUBLE_SORTER);
    }

    public static Column forRelatedPositions() {
        // Swaps the cell view id to TEXT and inflates related_pos_text_cell, so createViewHolder
        // uses TEXT rather than the bid_price fallback.
        Column col = new BidColumn("rp.bid", L.getInteger(R.integer.related_positions_bid_column_width), true);
        col.cellResourceId(R.id.TEXT);
        col.cellLayoutId(R.layout.related_pos_text_cell);
        col.sorter(Sorter.DOUBLE_SORTER);
        return col;
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.BID_PRICE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).bidPrice();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // A cell id of zero or below means none was set, so the holder falls back to
        // R.id.bid_price.
        int cell = cellResourceId() <= 0 ? R.id.bid_price : cellResourceId();
        return new RecordMktColumnViewHolder(view, cell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                String value = BidColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "BID_COLUMN");
                return value;
            }

            @Override
            public void update(BaseTableRow row, int mode) {
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(row), textView(), getText(row));
                super.update(row, mode);
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                return m_colorCell ? BaseUIUtil.getColorFromTheme(textView(), R.attr.buy_blue_100) : super.getFgColor(row);
            }
        };
    }
}
