/*
 * Manual cancel-time dialog for closing a cash balance. setCashBalanceCloseInitialArguments stores
 * the currency symbol and order origin in the arguments. When the dialog's action runs, it opens
 * the close-currency bottom sheet on the top-most activity, passing those values and the chosen
 * time in milliseconds.
 */
package atws.activity.orders;

import account.Account;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import atws.activity.fxconversion.BaseCloseCurrencyBottomSheetFragment;
import atws.app.R;
import atws.shared.activity.orders.ManualCancelTimeDialog;
import atws.shared.interfaces.SharedFactory;

public class CashBalanceManualCancelTimeDialog extends ManualCancelTimeDialog {

    /**
     * Argument keys that are written by setCashBalanceCloseInitialArguments and read back in
     * onStart.
     */
    public static final String CLOSED_CURRENCY_SYMBOL = "CLOSED_CURRENCY_SYMBOL";
    public static final String ORDER_ORIGIN = "ORDER_ORIGIN";

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set on every start, so a dialog recreated from saved state gets it
        // again.
        setOnAlertDialogFragmentListener(ManualCancelTimeDialog.createOnAlertDialogFragmentListener(new Runnable() {
            @Override
            public void run() {
                Activity topMost = SharedFactory.topMostActivity();
                // Only a FragmentActivity can host the bottom sheet; with any other top activity,
                // nothing opens.
                if (topMost instanceof FragmentActivity) {
                    BaseCloseCurrencyBottomSheetFragment.openCloseCurrencyBottomSheet(topMost,
                            ((FragmentActivity) topMost).getSupportFragmentManager(),
                            getArguments().getString(CLOSED_CURRENCY_SYMBOL),
                            getArguments().getString(ORDER_ORIGIN),
                            getValuesInMilliSeconds(), null);
                }
            }
        }, null, null));
    }

    /**
     * Call before showing the dialog. It builds fresh arguments and passes the MANUAL_ORDER_TIME
     * and CLOSE_BALANCE strings to the base setup; the account is not used here.
     */
    public void setCashBalanceCloseInitialArguments(Account account, String currencySymbol, String orderOrigin) {
        Bundle args = new Bundle();
        args.putString(CLOSED_CURRENCY_SYMBOL, currencySymbol);
        args.putString(ORDER_ORIGIN, orderOrigin);
        super.setInitialArguments(args, R.string.MANUAL_ORDER_TIME, R.string.CLOSE_BALANCE);
    }
}
