package atws.shared.columnchooser;

import amc.table.BaseTableRow;
import amc.table.IRecordBasedRow;

import android.view.Gravity;
import android.view.View;

import atws.shared.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.LayoutType;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

import column.WebAppColumnsDescriptorWrapper;

import control.Record;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mktdata.MktDataField;

import portfolio.IPortfolioRow;
import portfolio.Position;

/**
 * A table column the user chose in the web-app column chooser, described by the columns
 * descriptor (its id is the descriptor's column id). Shows the values of the descriptor's fields
 * from the row's market data record.
 */
public class WebAppColumn extends Column implements IMktDataColumn {
    public static final int WEIGHT = 25;
    /** The cell id of each descriptor column: each chosen column has a cell (and title) of its own. */
    private static final Map<String, Integer> CELL_IDS = new ConcurrentHashMap<>();

    public final LayoutType m_layoutType;

    public WebAppColumn(String descriptorId, LayoutType layoutType) {
        super(descriptorId, WEIGHT, Gravity.END, CELL_IDS.computeIfAbsent(descriptorId, id -> View.generateViewId()), titleOf(descriptorId));
        m_layoutType = layoutType;
        descriptorColumnID(descriptorId);
        if (layoutType != null && layoutType.impact()) {
            // the Impact holder lays the fields out as rows of this cell
            cellLayoutId(R.layout.impact_column_cell);
        }
    }

    private static String titleOf(String descriptorId) {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = WebAppColumnsDescriptorWrapper.instance().columnsMap().get(descriptorId);
        return cd != null ? cd.name() : descriptorId;
    }

    /** The descriptor of the column; null when the descriptor no longer has it. */
    public WebAppColumnsDescriptorWrapper.ColumnDescriptor columnDescriptor() {
        return WebAppColumnsDescriptorWrapper.instance().columnsMap().get(descriptorColumnID());
    }

    public LayoutType layoutType() {
        return m_layoutType;
    }

    /** The key the server sorts by this column; null when it can't. */
    public String serverSortingKey() {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = columnDescriptor();
        return cd != null ? cd.sortKey() : null;
    }

    @Override
    public int align() {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = columnDescriptor();
        return cd != null && cd.align() != Integer.MAX_VALUE ? cd.align() : super.align();
    }

    @Override
    public String columnName() {
        return titleOf(descriptorColumnID());
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = columnDescriptor();
        if (cd != null && m_layoutType != null && m_layoutType.impact()) {
            return new ImpactWebAppColumnViewHolder(this, view, R.id.TEXT, -1, true);
        }
        if (cd != null) {
            return isPositionColumn(cd) ? new PositionColumnViewHolder(this, view, resourceId(), -1, true)
                    : new WebAppColumnViewHolder(this, view, resourceId(), -1, true);
        }
        return new TextColumnViewHolder(view, resourceId()) {
            @Override
            public String getText(BaseTableRow row) {
                return text(row);
            }
        };
    }

    /** The market data fields of the descriptor's fix tags, which the table subscribes for this column. */
    @Override
    public Integer[] getMktDataField() {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = columnDescriptor();
        if (cd == null) {
            return null;
        }
        List<Integer> fields = new ArrayList<>();
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : cd.fields()) {
            try {
                MktDataField mktDataField = MktDataField.byFixTag(Integer.parseInt(field.fixTag()));
                if (mktDataField != null) {
                    fields.add(mktDataField.id());
                }
            } catch (NumberFormatException e) {
                // not a fix tag: nothing to subscribe
            }
        }
        return fields.toArray(new Integer[0]);
    }

    /** The fields' values of the row's record, one line per descriptor row; empty when there is no record. */
    public String text(BaseTableRow row) {
        Record record = record(row);
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = columnDescriptor();
        if (record == null || cd == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int lastRow = -1;
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : cd.fields()) {
            String value;
            try {
                value = record.getValueByFixTag(Integer.parseInt(field.fixTag()));
            } catch (NumberFormatException e) {
                continue;
            }
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(field.row() != lastRow ? "\n" : " ");
            }
            sb.append(value);
            lastRow = field.row();
        }
        return sb.toString();
    }

    /** The record the row's values are read from; null when the row has none. */
    public Record record(BaseTableRow row) {
        Record record = null;
        if (row instanceof IRecordBasedRow) {
            record = ((IRecordBasedRow) row).getRecordForSorting();
        } else if (row instanceof IPortfolioRow) {
            Position p = ((IPortfolioRow) row).position();
            record = p != null ? p.record() : null;
        }
        return record;
    }

    /** @return true when a field of the column is the position or the formatted position */
    private static boolean isPositionColumn(WebAppColumnsDescriptorWrapper.ColumnDescriptor cd) {
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : cd.fields()) {
            String tag = field.fixTag();
            if (tag.equals(String.valueOf(MktDataField.get(MktDataField.POSITION).fixTag()))
                    || tag.equals(String.valueOf(MktDataField.get(MktDataField.FORMATTED_POSITION).fixTag()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "WebAppColumn[" + descriptorColumnID() + "]";
    }
}
