/*
 * Renders a commission cell and, for sell trades flagged as zero-commission, appends a small
 * superscript asterisk before handing the text to the base holder's updateField. The trade comes
 * from rows that implement ITradeRow; all other rows pass their text through unchanged.
 */
package atws.shared.columnchooser;

import amc.table.BaseTableRow;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.View;
import android.widget.TextView;

import trades.ITradeRow;
import trades.Trade;

import utils.S;

/**
 * Marks the commission of zero-commission sell trades with a superscript "*".
 */
public class CommissionColumnViewHolder extends WebAppColumnViewHolder {
    public CommissionColumnViewHolder(WebAppColumn column, View view, int fieldTextId, int rowsPosition, boolean divideByMidRows) {
        super(column, view, fieldTextId, rowsPosition, divideByMidRows);
    }

    @Override
    public void update(int position, BaseTableRow row) {
        update(row, getMktDataShowMode(row));
    }

    @Override
    public void updateField(BaseTableRow row, int column, TextView tv, CharSequence txt, String value, boolean showMktDataUpdate) {
        SpannableString zeroCommissionSpan = null;

        if (row instanceof ITradeRow) {
            Trade trade = ((ITradeRow) row).trade();
            // Only sell trades (side 'S') that report zero commission get the marker; a null trade
            // or any other side keeps the plain text.
            if (trade != null && trade.isZeroCommission() && trade.side().charValue() == 'S') {
                SpannableString realCommissionSpan = new SpannableString(S.notNull(txt) + "*");
                // Both spans cover just the appended asterisk: for txt "0.00" the string becomes
                // "0.00*" and the range is 4 to 5, so only the asterisk is drawn at 75% size and
                // raised.
                realCommissionSpan.setSpan(new RelativeSizeSpan(0.75f), S.notNull(txt).length(), realCommissionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                realCommissionSpan.setSpan(new SuperscriptSpan(), S.notNull(txt).length(), realCommissionSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                zeroCommissionSpan = realCommissionSpan;
            }
        }

        super.updateField(row, column, tv, zeroCommissionSpan != null ? zeroCommissionSpan : txt, value, showMktDataUpdate);
    }
}
