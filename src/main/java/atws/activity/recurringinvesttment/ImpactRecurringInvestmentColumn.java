/*
 * Draws one recurring investment plan per row through a single view holder, which
 * TwsRecurringInvestmentColumn also uses. update() reads the plan data and the contract record
 * carried by a RecurringInvestmentTableRow and writes four texts: symbol, amount with currency,
 * frequency and next occurrence.
 */
package atws.activity.recurringinvesttment;

import amc.table.BaseTableRow;

import android.view.View;
import android.widget.TextView;

import atws.app.R;
import atws.shared.recurringinvestment.RecurringInvData;
import atws.shared.recurringinvestment.RecurringInvestmentManager;
import atws.shared.ui.table.Column;
import atws.shared.ui.table.ViewHolder;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

/**
 * Card of a recurring investment plan (impact): the contract, the amount with its currency, how
 * often it runs and its next date.
 */
public class ImpactRecurringInvestmentColumn extends Column {

    public ImpactRecurringInvestmentColumn() {
        // a single column with one empty header label
        super(100, 3, -1, new String[]{""});
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        return new RecurringInvestmentViewHolder(view);
    }

    /**
     * setText skips null views, so a row layout may leave out any of the four fields.
     */
    public static class RecurringInvestmentViewHolder extends ViewHolder {
        public final TextView m_symbol;
        public final TextView m_amount;
        public final TextView m_frequency;
        public final TextView m_nextOccurrence;

        public RecurringInvestmentViewHolder(View view) {
            super(view);
            m_symbol = BaseUIUtil.findTextView(view, R.id.symbol);
            m_amount = BaseUIUtil.findTextView(view, R.id.amount);
            m_frequency = BaseUIUtil.findTextView(view, R.id.frequency);
            m_nextOccurrence = BaseUIUtil.findTextView(view, R.id.next_occurrence);
        }

        @Override
        public void update(BaseTableRow row) {
            // Rows of any other type are ignored and the views keep their previous texts.
            if (!(row instanceof RecurringInvestmentTableRow)) {
                return;
            }
            RecurringInvestmentTableRow planRow = (RecurringInvestmentTableRow) row;
            RecurringInvData data = planRow.getRecurringInvestment();
            Record record = planRow.getRecord();
            // Without a record, or when the record has no symbol, the plan's conid is shown
            // instead.
            String symbol = record != null && BaseUtils.isNotNull(record.symbol()) ? record.symbol() : String.valueOf(data.conid());
            setText(m_symbol, symbol);
            // For example, "100" and "USD" give "100 USD". When the currency comes out empty, trim
            // drops the trailing space and leaves "100".
            setText(m_amount, (BaseUtils.notNull(data.amount()) + " " + BaseUtils.notNull(data.currency())).trim());
            setText(m_frequency, BaseUtils.notNull(data.frequency()));
            setText(m_nextOccurrence, RecurringInvestmentManager.getNextOccurrenceString(data));
        }

        private static void setText(TextView view, String text) {
            if (view != null) {
                view.setText(text);
            }
        }
    }
}
