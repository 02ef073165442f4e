package atws.activity.fxconversion;

import account.Account;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * Sheet offered to close (convert) a cash balance: ConvertOrCloseCurrencyBottomSheetFragment.
 */
public abstract class BaseCloseCurrencyBottomSheetFragment extends TwsBottomSheetDialogFragment {

    /**
     * Opens the sheet for the currency's balance; orderOrigin names the screen it comes from.
     * manualOrderTime (the time the client asked for the close, from the manual order time dialog)
     * and account may be null.
     */
    public static void openCloseCurrencyBottomSheet(Activity activity, FragmentManager fm, String currency, String orderOrigin,
                                                    Long manualOrderTime, Account account) {
        ConvertOrCloseCurrencyBottomSheetFragment.convertCurrencyOrShowDialog(fm, activity, orderOrigin, currency);
    }
}
