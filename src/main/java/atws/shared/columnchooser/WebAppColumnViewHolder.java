/*
 * Sets up each web app column cell at construction: horizontal gap padding, the column's alignment
 * combined with vertical centering, and the per-field row layout that subclasses may override
 * through setupLayoutForRows.
 */
package atws.shared.columnchooser;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.i18n.L;

import column.WebAppColumnsDescriptorWrapper;

/**
 * Implementation of ViewHolder for WebApp column
 */
public class WebAppColumnViewHolder extends WebAppBasedViewHolder {

    public WebAppColumnViewHolder(final WebAppColumn column, final View rowView, final int textViewId, final int position, final boolean divideByMIdRows) {
        super(column, rowView, textViewId, position, divideByMIdRows);
        final TextView textView = textView();
        final int padding = L.getDimensionPixels(R.dimen.web_app_column_gap);
        textView.setPadding(padding, 0, padding, 0);
        final int align = m_column.align();
        // Integer.MAX_VALUE from align() leaves the text view's gravity as it is.
        if (align != Integer.MAX_VALUE) {
            // 0x10 is Gravity.CENTER_VERTICAL
            textView.setGravity(align | 0x10);
        }
        final WebAppColumnsDescriptorWrapper.ColumnDescriptor columnDescriptor = m_column.columnDescriptor();
        columnDescriptor.displayRules();
        // This runs inside the constructor, so an overriding subclass executes before its own
        // constructor body and field initializers.
        setupLayoutForRows(rowView, columnDescriptor.fields(), textView, m_combine, divideByMIdRows, m_rowsCombinedTextFields);
    }
}
