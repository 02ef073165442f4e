/*
 * Defines the shared base for order-table text columns, which turn a LiveOrderRow into display
 * text and reuse that same text for sorting. Subclasses supply only getOrderText; the column
 * creates an OrderViewHolder, and the holder calls back into the enclosing column for the text and
 * alignment.
 */
package atws.shared.activity.liveorders;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.FixedColumnTextViewHolder;
import atws.shared.ui.table.IExtraWidthSupport;
import atws.shared.ui.table.IMktDataColumn;
import atws.shared.ui.table.ViewHolder;

import utils.NumberUtils;

/**
 * Base column for orders.
 */
public abstract class BaseOrdersColumn extends Column implements IMktDataColumn {

    public BaseOrdersColumn(String title, int width, int align, String hintText) {
        // The hint text is wrapped in a one-element array, and every cell uses the R.id.COLUMN_0
        // view id.
        super(title, width, align, R.id.COLUMN_0, new String[] { hintText });
        Column.configurable(this);
    }

    @Override
    public Object getValueForSort(BaseTableRow row) {
        // Rows that are not LiveOrderRow sort with a null value.
        if (row instanceof LiveOrderRow) {
            return getOrderValueForSort((LiveOrderRow) row);
        }
        return null;
    }

    public Object getOrderValueForSort(LiveOrderRow liveOrderRow) {
        return getOrderText(liveOrderRow);
    }

    public Double getDoubleForSort(BaseTableRow row) {
        // Parses the displayed text through NumberUtils.stringToDouble, so numeric sorting follows
        // exactly what the cell shows.
        return NumberUtils.stringToDouble(getOrderText((LiveOrderRow) row));
    }

    public abstract String getOrderText(LiveOrderRow row);

    @Override
    public ViewHolder createViewHolder(View view) {
        return new OrderViewHolder(view, cellResourceId(), weight());
    }

    public class OrderViewHolder extends FixedColumnTextViewHolder implements IExtraWidthSupport {

        public OrderViewHolder(View view, int id, int fixedColumnWidth) {
            super(view, id, fixedColumnWidth);
        }

        @Override
        public String getText(BaseTableRow row) {
            // Rows without a record, such as auxiliary rows built with a null record, render no
            // text.
            if (row instanceof LiveOrderRow && ((LiveOrderRow) row).record() != null) {
                return getOrderText((LiveOrderRow) row);
            }
            return null;
        }

        @Override
        public void update(BaseTableRow row) {
            super.update(row);
            // Alignment is reapplied after the base update on every bind, taking the value from
            // the enclosing column.
            textView().setGravity(BaseOrdersColumn.this.align());
        }

        @Override
        public void extraWidth(int px) {
            TextView view = textView();
            // Extra width is forwarded only when the cell's text view is a FixedColumnTextView;
            // otherwise it is ignored.
            if (view instanceof FixedColumnTextView) {
                ((FixedColumnTextView) view).extraWidth(px);
            }
        }
    }
}
