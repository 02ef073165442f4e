package atws.shared.columnchooser;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.BaseMktColumnViewHolder;

import column.WebAppColumnsDescriptorWrapper;

import control.Record;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holder of a cell of a web-app column: the values of the column descriptor's fields, read from
 * the row's record by their fix tags. setupLayoutForRows maps each shown field to the text view
 * it goes to (m_rowsCombinedTextFields); fields sharing a text view are joined, a space within a
 * descriptor row and a new line between rows. Each text view is filled through updateField.
 */
public abstract class WebAppBasedViewHolder extends BaseMktColumnViewHolder {

    /** How the column's fields combine in a cell. */
    public enum FieldsCombine {
        /** one field (or none) */
        SINGLE,
        /** several fields, all in one row */
        ONE_ROW,
        /** fields in two or more rows */
        TWO_ROWS;

        public static FieldsCombine of(List<WebAppColumnsDescriptorWrapper.FieldDescriptor> fields) {
            if (fields.size() <= 1) {
                return SINGLE;
            }
            for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : fields) {
                if (field.row() != fields.get(0).row()) {
                    return TWO_ROWS;
                }
            }
            return ONE_ROW;
        }

        public static boolean isTwoRowCombine(FieldsCombine combine) {
            return combine == TWO_ROWS;
        }
    }

    public final WebAppColumn m_column;
    public final FieldsCombine m_combine;
    /** fix tag of a shown field -> the text view it goes to, in the fields' order */
    public final Map<String, TextView> m_rowsCombinedTextFields = new LinkedHashMap<>();

    /**
     * @param position position of the row the view is created for; -1 when not known
     * @param divideByMidRows whether the fields of the descriptor rows after the first are shown
     */
    public WebAppBasedViewHolder(WebAppColumn column, View rowView, int textViewId, int position, boolean divideByMidRows) {
        super(rowView, textViewId, column.weight());
        m_column = column;
        m_position = position;
        m_combine = FieldsCombine.of(column.columnDescriptor().fields());
    }

    /**
     * Maps the fields to text views: here all go to the one text view, the later rows' fields only
     * when divideByMidRows.
     */
    public void setupLayoutForRows(View rowView, List<WebAppColumnsDescriptorWrapper.FieldDescriptor> fieldsSorted, TextView textView,
                                   FieldsCombine combine, boolean divideByMidRows, Map<String, TextView> combinedTextFields) {
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : fieldsSorted) {
            if (divideByMidRows || field.row() == fieldsSorted.get(0).row()) {
                combinedTextFields.put(field.fixTag(), textView);
            }
        }
    }

    @Override
    public String getText(BaseTableRow row) {
        return m_column.text(row);
    }

    /**
     * Fills each mapped text view with its fields' values and colours it by the show mode. Mode
     * SHOW_MODE_NO_PERMISSION shows "???".
     */
    @Override
    public void update(BaseTableRow row, int mode) {
        WebAppColumnsDescriptorWrapper.ColumnDescriptor cd = m_column.columnDescriptor();
        if (cd == null) {
            return;
        }
        Record record = m_column.record(row);
        Map<TextView, StringBuilder> texts = new LinkedHashMap<>();
        Map<TextView, WebAppColumnsDescriptorWrapper.FieldDescriptor> lastFields = new LinkedHashMap<>();
        Map<TextView, Integer> firstTags = new LinkedHashMap<>();
        for (WebAppColumnsDescriptorWrapper.FieldDescriptor field : cd.fields()) {
            TextView tv = m_rowsCombinedTextFields.get(field.fixTag());
            if (tv == null) {
                continue;
            }
            StringBuilder sb = texts.get(tv);
            if (sb == null) {
                sb = new StringBuilder();
                texts.put(tv, sb);
                firstTags.put(tv, fixTag(field));
            }
            String value = record != null && fixTag(field) != null ? record.getValueByFixTag(fixTag(field)) : null;
            if (value == null || value.isEmpty()) {
                continue;
            }
            WebAppColumnsDescriptorWrapper.FieldDescriptor last = lastFields.get(tv);
            if (sb.length() > 0) {
                sb.append(last != null && field.row() != last.row() ? "\n" : " ");
            }
            sb.append(value);
            lastFields.put(tv, field);
        }
        boolean showData = mode != SHOW_MODE_NO_PERMISSION;
        for (Map.Entry<TextView, StringBuilder> e : texts.entrySet()) {
            String value = e.getValue().toString();
            Integer tag = firstTags.get(e.getKey());
            updateField(row, tag != null ? tag : -1, e.getKey(), value, value, showData);
            e.getKey().setTextColor(showModeFgColor(row, mode));
        }
    }

    /**
     * Puts the text into a text view of the cell.
     *
     * @param column fix tag of the first field shown in the text view; -1 when it is not a number
     * @param txt text to show (subclasses may style it)
     * @param value the fields' values as read from the record
     * @param showMktDataUpdate false when the row's market data may not be shown ("???" instead)
     */
    public void updateField(BaseTableRow row, int column, TextView tv, CharSequence txt, String value, boolean showMktDataUpdate) {
        tv.setText(showMktDataUpdate ? txt : NO_PERMISSION_TEXT);
    }

    private static Integer fixTag(WebAppColumnsDescriptorWrapper.FieldDescriptor field) {
        try {
            return Integer.parseInt(field.fixTag());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
