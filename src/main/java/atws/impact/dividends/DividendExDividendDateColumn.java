/*
 * Defines the ex-dividend date column of the dividends table. The column fills its header from its
 * own short title and alignment. Its view holder takes each cell's text from the row, and leaves
 * the cell empty for rows that are not dividend rows.
 */
package atws.impact.dividends;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;

public final class DividendExDividendDateColumn extends Column {
    public DividendExDividendDateColumn() {
        super("idh.edd", 33, 8388611, R.id.COLUMN_1, new String[]{L.getString(R.string.EX_DIVIDEND_DATE)});
        cellLayoutId(R.layout.impact_dividend_cell);
        headerCellLayoutId(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public void setupHeader(TextView textView) {
        // The header view may be absent, so setup is skipped rather than failing.
        if (textView != null) {
            textView.setText(shortTitle());
            textView.setGravity(align());
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new ExDividendViewHolder(view);
    }

    public static final class ExDividendViewHolder extends TextColumnViewHolder {
        public ExDividendViewHolder(View view) {
            super(view, R.id.TEXT);
        }

        @Override
        public String getText(BaseTableRow baseTableRow) {
            // Any other row type yields null, so the cell is blank instead of failing the cast.
            return baseTableRow instanceof DividendsTableRow ? ((DividendsTableRow) baseTableRow).exDividendDate() : null;
        }
    }
}
