/*
 * View holder of a cash row's expanded part. update stores the row's position and enables the
 * convert button for it. A click then uses that stored position to open the convert or close
 * currency flow through the activity's fragment manager.
 */
package atws.activity.partitions;

import amc.table.BaseTableRow;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import atws.activity.fxconversion.ConvertOrCloseCurrencyBottomSheetFragment;
import atws.app.R;
import atws.shared.ui.table.ViewHolder;

import portfolio.IPortfolioRow;
import portfolio.Position;

/**
 * Expanded part of a cash (currency balance) row: its convert button opens the convert/close
 * currency sheet for the row's currency.
 */
public class ExpandCashRowViewHolder extends ViewHolder {
    public final Activity m_activity;
    public final View m_convertButton;
    public Position m_position;

    public ExpandCashRowViewHolder(Activity activity, View view) {
        super(view);
        m_activity = activity;
        m_convertButton = view.findViewById(R.id.convert_currency);
        if (m_convertButton != null) {
            m_convertButton.setOnClickListener(v -> onConvert());
        }
    }

    @Override
    public void update(BaseTableRow row) {
        // A row that is not a portfolio row clears the position, which disables the button and
        // makes a later click do nothing.
        m_position = row instanceof IPortfolioRow ? ((IPortfolioRow) row).position() : null;
        if (m_convertButton != null) {
            m_convertButton.setEnabled(m_position != null && !m_position.isCloseCashActionDisabled());
        }
    }

    public void onConvert() {
        // The sheet needs a FragmentActivity's fragment manager; with any other activity the click
        // is ignored.
        if (m_position != null && m_activity instanceof FragmentActivity) {
            ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(((FragmentActivity) m_activity).getSupportFragmentManager(), m_activity, "expcash", m_position);
        }
    }
}
