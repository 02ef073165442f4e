/*
 * Feeds the position column text through BaseUIUtil.formatPosition for portfolio rows, passing the
 * position's combo aggregation context flag, then delegates display to the base holder.
 */
package atws.shared.columnchooser;

import amc.table.BaseTableRow;

import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import atws.shared.util.BaseUIUtil;

import portfolio.IPortfolioRow;
import portfolio.Position;

import utils.S;

/**
 * Formats the position text using the combo position aggregation context.
 */
public class PositionColumnViewHolder extends WebAppColumnViewHolder {
    public PositionColumnViewHolder(WebAppColumn column, View view, int fieldTextId, int rowsPosition, boolean divideByMidRows) {
        super(column, view, fieldTextId, rowsPosition, divideByMidRows);
    }

    @Override
    public void updateField(BaseTableRow row, int column, TextView tv, CharSequence txt, String value, boolean showMktDataUpdate) {
        // Rows that are not IPortfolioRow still get their text wrapped as a SpannableString, so
        // the base call receives the same kind of text either way.
        SpannableString text = new SpannableString(S.notNull(txt));

        if (row instanceof IPortfolioRow) {
            Position position = ((IPortfolioRow) row).position();
            text = BaseUIUtil.formatPosition(S.notNull(txt).toString(), position.showComboPositionAggregationContext());
        }

        super.updateField(row, column, tv, text, value, showMktDataUpdate);
    }
}
