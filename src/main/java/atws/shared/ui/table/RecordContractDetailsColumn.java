/*
 * Gives each row view a holder that looks up the symbol and description text views once and reads
 * the theme's primary and secondary text colours once. The holder's update then fills those views
 * for every row it is bound to. Rows that are not quote rows get empty texts. Either view can be
 * absent from the layout, so every write to it checks for null first.
 */
package atws.shared.ui.table;

import amc.table.BaseQuotesTableRow;
import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.shared.R;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Contract of a quote row: its symbol and, under it, the description (company name, else the
 * contract description) of the row's record.
 */
public class RecordContractDetailsColumn extends DescriptionColumn {

    public RecordContractDetailsColumn() {
        super();
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // A new holder is made for each row view; the row adapter then reuses it across the rows
        // bound to that view.
        return new ContractDetailsViewHolder(view);
    }

    /** Symbol and description views of the row (R.id.SYMBOL, R.id.DESCRIPTION). */
    public static class ContractDetailsViewHolder extends ViewHolder {
        private final TextView m_symbol;
        private final TextView m_description;
        private final int m_primaryColor;
        private final int m_secondaryColor;

        public ContractDetailsViewHolder(View view) {
            super(view);
            // This may find no view when the layout lacks the id, so m_symbol and m_description
            // can be null.
            m_symbol = (TextView) BaseUIUtil.findDeepView(view, R.id.SYMBOL);
            m_description = (TextView) BaseUIUtil.findDeepView(view, R.id.DESCRIPTION);
            // The colours are resolved once from the view's theme, so update does not look them up
            // again for every row.
            m_primaryColor = BaseUIUtil.getColorFromTheme(view, R.attr.primary_text);
            m_secondaryColor = BaseUIUtil.getColorFromTheme(view, R.attr.secondary_text);
        }

        public TextView description() {
            return m_description;
        }

        public TextView symbol() {
            return m_symbol;
        }

        @Override
        public void update(BaseTableRow row) {
            // Non-quote rows only clear the texts. The description's visibility and both colours
            // keep whatever the last row set.
            if (!(row instanceof BaseQuotesTableRow)) {
                setSymbolText("");
                if (m_description != null) {
                    m_description.setText("");
                }
                return;
            }
            BaseQuotesTableRow quotesRow = (BaseQuotesTableRow) row;
            setSymbolText(quotesRow.getSymbolOnlyString());
            // The symbol colour is set on every update because the holder's views are reused
            // across rows.
            setSymbolTextColor(m_primaryColor);
            if (m_description != null) {
                updateDescription(quotesRow);
            }
        }

        /** Shows the company name, else the contract description, of the row's record. */
        public void updateDescription(BaseQuotesTableRow quotesRow) {
            Record record = quotesRow.record();
            String text = null;
            if (record != null) {
                // The company name wins when it is set. Otherwise contractDescription1 is used, so
                // an empty companyName with description "ABC 20 JUN" shows "ABC 20 JUN". With no
                // record, text stays null.
                text = BaseUtils.isNotNull(record.companyName()) ? record.companyName() : record.contractDescription1();
            }
            // The description is hidden when there is no text, so a row without one takes no
            // space.
            m_description.setVisibility(BaseUtils.isNotNull(text) ? View.VISIBLE : View.GONE);
            m_description.setText(BaseUtils.notNull(text));
            // The text is secondary-coloured only when requiredCompany(text) holds, and primary
            // otherwise.
            m_description.setTextColor(BaseQuotesTableRow.requiredCompany(text) ? m_secondaryColor : m_primaryColor);
        }

        public void setSymbolText(CharSequence text) {
            if (m_symbol != null) {
                m_symbol.setText(text);
            }
        }

        public void setSymbolTextColor(int color) {
            if (m_symbol != null) {
                m_symbol.setTextColor(color);
            }
        }
    }
}
