/*
 * Table column that shows a record's ask price from the ASK_PRICE market data field, right-aligned
 * under the ASK title. Its view holder reads the value through obtainRecordValue, sets an
 * accessibility description, and prepares cash-price rendering before the base update. A combo
 * contract with no value in portrait shows a dash instead. forRelatedPositions builds a variant
 * with its own key, layout and cell view that paints the value in the theme's red.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.interfaces.SharedFactory;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

public class AskColumn extends MktDataColumn {
    public boolean m_colorCell;

    public AskColumn(int weight) {
        this("q.ask", weight);
    }

    public AskColumn(final String key, int weight) {
        this(key, weight, false);
    }

    public AskColumn(final String key, int weight, boolean colorCell) {
        super(key, weight, Gravity.RIGHT, R.id.COLUMN_6, L.getString(R.string.ASK));
        m_colorCell = colorCell;
    }

    public static Column configurable() {
        return Column.configurable(new AskColumn(MktDataColumn.CONFIGURABLE_WEIGHT), Sorter.DOUBLE_SORTER);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.ASK_PRICE};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).askPrice();
    }

    @Override
    public ViewHolder createViewHolder(final View convertView) {
        // A cell resource id of zero or less means none was configured, so the default ask_price
        // view is used.
        int realCell = (cellResourceId() <= 0) ? R.id.ask_price : cellResourceId();

        return new RecordMktColumnViewHolder(convertView, realCell, weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                String value = AskColumn.this.obtainRecordValue(rec);
                BaseUIUtil.accessabilityDescription(view, value, "ASK_COLUMN");

                ConidEx conidEx = rec.conidExchObj();
                if (BaseUtils.isNull(value) &&
                        SharedFactory.getUIUtil().inPortraitNow(convertView.getContext()) && conidEx != null && conidEx.isCombo()) {
                    // so the column can be visible for combo leg
                    value = " - ";
                }

                return value;
            }

            @Override
            public void update(BaseTableRow rec, int adapterPos) {
                // Price rendering is prepared before the base update runs, using the row's
                // cash-price support and the current text.
                PriceRenderer.prepare(BaseMktColumnViewHolder.getCashPriceSupport(rec), textView(), getText(rec));
                super.update(rec, adapterPos);
            }

            @Override
            public int getFgColor(BaseTableRow rec) {
                // Only columns built with colorCell true use the theme red; others keep the base
                // color.
                return m_colorCell ? BaseUIUtil.getColorFromTheme(textView(), R.attr.common_red_100) : super.getFgColor(rec);
            }

        };
    }

    public static Column forRelatedPositions() {
        // Width comes from the related_positions_bid_column_width integer resource, and colorCell
        // is true, so these cells are painted red.
        Column col = new AskColumn("rp.ask", L.getInteger(R.integer.related_positions_bid_column_width), true);
        col.cellResourceId(R.id.TEXT);
        col.cellLayoutId(R.layout.related_pos_text_cell);
        col.sorter(Sorter.DOUBLE_SORTER);
        return col;
    }
}
