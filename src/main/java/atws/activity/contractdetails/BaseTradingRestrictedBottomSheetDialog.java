package atws.activity.contractdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.ui.TwsBottomSheetDialogFragment;

import control.Record;

/**
 * Sheet telling why the contract can't be traded (the message argument), with the button that
 * opens the trading permission page (or the funding page, see TradingPermissionsTradingUtils) for
 * the screen's contract.
 */
public abstract class BaseTradingRestrictedBottomSheetDialog extends TwsBottomSheetDialogFragment {

    public static final String MESSAGE = "atws.contractdetails.restriction.message";

    public static <T extends BaseTradingRestrictedBottomSheetDialog> T withMessage(T dialog, CharSequence message) {
        Bundle args = new Bundle();
        args.putCharSequence(MESSAGE, message);
        dialog.setArguments(args);
        return dialog;
    }

    /** The contract the sheet is about. */
    public abstract Record record();

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trading_restricted_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.message)).setText(getArguments() != null ? getArguments().getCharSequence(MESSAGE) : null);
        view.findViewById(R.id.enable_btn).setOnClickListener(v -> {
            TradingPermissionsTradingUtils.openEnableTradingPage(record(), getActivity());
            dismiss();
        });
        return view;
    }
}
