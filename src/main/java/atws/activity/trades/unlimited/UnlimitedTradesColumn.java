package atws.activity.trades.unlimited;

import amc.table.BaseTableRow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import atws.app.R;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.TextColumnViewHolder;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

/**
 * Text column of the unlimited trades tables (rows and headers): subclasses give the text of a
 * row; P&L columns colour it as a market change (gain/loss). The cell is the view with the
 * column's resource id in the row, or the column's own text cell.
 */
public abstract class UnlimitedTradesColumn extends Column {
    public final boolean m_pnlColored;

    public UnlimitedTradesColumn(String id, int weight, int resourceId, boolean alignEnd, boolean pnlColored, String title) {
        super(id, weight, alignEnd ? Gravity.END : Gravity.START, resourceId, title);
        m_pnlColored = pnlColored;
        cellLayoutId(R.layout.unlimited_trades_text_cell);
    }

    /** @return the cell's text for the row; null leaves the cell empty */
    public abstract CharSequence text(BaseTableRow row, Context context);

    @Override
    public ViewHolder createViewHolder(View view) {
        return new TextColumnViewHolder(view, resourceId()) {
            @Override
            public String getText(BaseTableRow row) {
                CharSequence text = text(row, context());
                return text != null ? text.toString() : null;
            }

            @Override
            public CharSequence getFormattedText(BaseTableRow row) {
                return text(row, context());
            }

            @Override
            public int getFgColor(BaseTableRow row) {
                String text = getText(row);
                return m_pnlColored && text != null ? BaseUIUtil.getMarketTextColor(text, context()) : super.getFgColor(row);
            }

            @Override
            public void update(BaseTableRow row) {
                super.update(row);
                if (textView() != null) {
                    textView().setGravity(align());
                }
            }
        };
    }
}
