/*
 * Position column: subscribes the raw and formatted position fields and displays
 * Record.formattedPosition. The prefixed variant from the no-argument constructor shows the value
 * together with a "Position" label view. Both are hidden unless the position is non-zero and has
 * text, and both are hidden on auxiliary rows. The related positions variant is a plain
 * numeric-sorted cell. In both variants the text colour follows the displayed value, and value
 * highlighting is turned off.
 */
package atws.shared.ui.table;

import amc.table.BaseTableRow;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.sort.Sorter;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.AbstractRecord;
import control.Record;

import mktdata.MktDataField;

/**
 * Position of the row's contract. The default column sits in the quote row beside its "Position"
 * prefix (R.id.position, R.id.position_prefix) and shows only for a non-zero position; the related
 * positions variant is a plain table cell.
 */
public class PositionColumn extends MktDataColumn {
    /**
     * True only for the no-argument constructor.
     */
    public final boolean m_withPrefix;

    public PositionColumn() {
        super(Integer.MAX_VALUE, 1, R.id.position, "");
        m_withPrefix = true;
    }

    public PositionColumn(String id, int weight) {
        super(id, weight, Gravity.RIGHT, R.id.COLUMN_5, L.getString(R.string.POSITION));
        m_withPrefix = false;
    }

    public static Column forRelatedPositions() {
        // Switches to the related positions cell view and layout and sorts numerically; its width
        // comes from a resource.
        Column col = new PositionColumn("rp.pos", L.getInteger(R.integer.related_positions_position_column_width));
        col.cellResourceId(R.id.TEXT);
        col.cellLayoutId(R.layout.related_pos_text_cell);
        col.sorter(Sorter.DOUBLE_SORTER);
        return col;
    }

    @Override
    public String shortTitle() {
        return L.getString(R.string.POS);
    }

    @Override
    public Integer[] getMktDataField() {
        return new Integer[]{MktDataField.POSITION, MktDataField.FORMATTED_POSITION};
    }

    @Override
    public String obtainRecordValue(AbstractRecord r) {
        return ((Record) r).formattedPosition();
    }

    @Override
    public ViewHolder createViewHolder(View row) {
        // Looked up once per holder in the row view; null for the plain variant, so setVisible
        // then changes only the value view.
        final TextView prefix = m_withPrefix ? (TextView) row.findViewById(R.id.position_prefix) : null;
        return new RecordMktColumnViewHolder(row, cellResourceId(), weight()) {
            @Override
            public String getValue(AbstractRecord rec) {
                Record r = (Record) rec;
                String pos = PositionColumn.this.obtainRecordValue(r);
                // Refreshed on every value read so the accessibility text follows the current
                // position.
                BaseUIUtil.accessabilityDescription(view, pos, "POSITION_COLUMN");
                if (m_withPrefix) {
                    // For example, a zero position or an empty formatted text makes both views
                    // GONE, so they take no space; a non-zero "100" shows both.
                    setVisible(r.positionNotZero() && BaseUtils.isNotNull(pos));
                }
                return pos;
            }

            @Override
            public void update(BaseTableRow row) {
                // Auxiliary rows have no record (getTableRowRecord returns null for them), so the
                // prefixed cell is hidden without reading a value.
                if (m_withPrefix && row.auxiliary()) {
                    setVisible(false);
                } else {
                    super.update(row);
                }
            }

            private void setVisible(boolean visible) {
                int visibility = visible ? View.VISIBLE : View.GONE;
                if (textView() != null) {
                    textView().setVisibility(visibility);
                }
                if (prefix != null) {
                    // The label text is set again on every change of visibility.
                    prefix.setText(R.string.POSITION);
                    prefix.setVisibility(visibility);
                }
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                // The colour is derived from the displayed text, not from the record.
                return BaseUIUtil.getMarketTextColor(getText(row), context());
            }

            @Override
            public boolean highlightForegroundValue() {
                // Both highlight flags return false for this column.
                return false;
            }

            @Override
            public boolean highlightBackgroundValue() {
                return false;
            }
        };
    }
}
