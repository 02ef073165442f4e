/*
 * Base for text columns of the related positions table: each cell's view holder fills one TextView
 * with the subclass's text and colour, and tags it with the column id for accessibility.
 */
package atws.activity.contractdetails2;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import atws.shared.ui.table.MktDataColumn;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

/**
 * Text column of the related positions table: subclasses give the text and colour of a row.
 */
public abstract class BaseRelatedPositionColumn extends MktDataColumn {

    public BaseRelatedPositionColumn(String id, int weight, int align, String title) {
        super(id, weight, align, atws.app.R.id.COLUMN_0, title);
    }

    public abstract CharSequence getText(RelatedPositionsTableRow row, Context context);

    public int getTextColor(RelatedPositionsTableRow row, Context context) {
        return BaseUIUtil.getColorFromTheme(context, atws.app.R.attr.primary_text);
    }

    /** Tag put on the cell for accessibility tools. */
    public String getAccessibilityDescription() {
        return id();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // Looked up once per row view; a layout without that view gets a holder whose update does
        // nothing.
        final TextView text = (TextView) view.findViewById(cellResourceId());
        return new ViewHolder(view) {
            @Override
            public void update(BaseTableRow row) {
                if (text == null) {
                    return;
                }
                // Rows of any other type get an empty cell, so a reused view does not keep an
                // earlier row's text.
                if (!(row instanceof RelatedPositionsTableRow)) {
                    text.setText("");
                    return;
                }
                RelatedPositionsTableRow rpRow = (RelatedPositionsTableRow) row;
                CharSequence value = getText(rpRow, text.getContext());
                text.setText(value);
                text.setTextColor(getTextColor(rpRow, text.getContext()));
                // A null text goes to the accessibility helper as an empty string, avoiding
                // toString on null.
                BaseUIUtil.accessabilityDescription(text, value == null ? "" : value.toString(), getAccessibilityDescription());
            }
        };
    }
}
