/*
 * Defines the dividend amount column of the dividends table. The column passes its weight into a
 * fixed-width text view holder. That holder builds each cell's text from the row. Cash dividends
 * show the currency code before the amount, with the code styled smaller. Other dividends show the
 * bare amount. Extra width granted by the table is passed on to the cell's text view.
 */
package atws.impact.dividends;

import amc.table.BaseTableRow;

import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.FixedColumnTextView;
import atws.shared.ui.table.FixedColumnTextViewHolder;
import atws.shared.ui.table.IExtraWidthSupport;
import atws.shared.ui.table.ViewHolder;

import com.connection.util.BaseUtils;

public final class DividentAmountColumn extends Column {
    public DividentAmountColumn() {
        super("idh.da", 33, 8388611, R.id.COLUMN_2, new String[]{L.getString(R.string.DIVIDEND_AMOUNT)});
        cellLayoutId(R.layout.impact_dividend_cell);
        headerCellLayoutId(R.layout.impact_dividend_table_header_cell);
    }

    @Override
    public void setupHeader(TextView textView) {
        if (textView != null) {
            textView.setText(shortTitle());
            textView.setGravity(align());
        }
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // The column weight goes to the fixed-width holder, which takes it as its width setting.
        return new DividendAmountViewHolder(view, weight());
    }

    public static final class DividendAmountViewHolder extends FixedColumnTextViewHolder implements IExtraWidthSupport {
        public DividendAmountViewHolder(View view, int i) {
            super(view, R.id.TEXT, i);
        }

        @Override
        public CharSequence getFormattedText(BaseTableRow baseTableRow) {
            if (baseTableRow instanceof DividendsTableRow) {
                DividendsTableRow dividendsTableRow = (DividendsTableRow) baseTableRow;
                // For a cash row with currency "USD" and amount "0.52", the cell reads "USD 0.52".
                // Only the first three characters get the caption style.
                if (dividendsTableRow.cashDividend()) {
                    // notNull keeps a missing code or amount from putting "null" into the text.
                    SpannableString spannableString = new SpannableString(BaseUtils.notNull(dividendsTableRow.currencyCode()) + " " + BaseUtils.notNull(dividendsTableRow.dividendAmount()));
                    TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(context(), R.style.CaptionTextAppearance);
                    String currencyCode = dividendsTableRow.currencyCode();
                    // The span ends at the length of the raw currency code, so a null code gives
                    // an empty span and no styled text.
                    spannableString.setSpan(textAppearanceSpan, 0, currencyCode != null ? currencyCode.length() : 0, 33);
                    return spannableString;
                }
                // Non-cash rows show the amount as-is, with no currency prefix or styling.
                return dividendsTableRow.dividendAmount();
            }
            return null;
        }

        @Override
        public String getText(BaseTableRow baseTableRow) {
            // The plain-text path always returns null, so this holder's display text comes from
            // the formatted variant above.
            return null;
        }

        @Override
        public void extraWidth(int i) {
            TextView textView = textView();
            // Extra width is applied only when the holder's view is a fixed-column text view;
            // otherwise it is ignored.
            if (textView instanceof FixedColumnTextView) {
                ((FixedColumnTextView) textView).extraWidth(i);
            }
        }
    }
}
