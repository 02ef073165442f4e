/*
 * Inflates the disclaimer layout, fills its text view with the localized disclaimer string and
 * wires the OK view to close the sheet. Callers create it through newInstance, and getTAG exposes
 * a fixed tag string.
 */
package atws.activity.contractdetails4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.ui.TwsBottomSheetDialogFragment;

/**
 * Bottom sheet with the option chain disclaimer, shown when the option chain screen opens. The
 * only action closes the sheet.
 */
public class OptionChainDisclaimerBottomSheet extends TwsBottomSheetDialogFragment {
    private static final String TAG = "OptionChainDisclaimerBottomSheet";

    public static String getTAG() {
        return TAG;
    }

    public static OptionChainDisclaimerBottomSheet newInstance() {
        return new OptionChainDisclaimerBottomSheet();
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the view is handed back to the caller rather than added to
        // container here.
        View view = inflater.inflate(R.layout.option_chain_disclaimer_bottom_sheet, container, false);
        ((TextView) view.findViewById(R.id.option_chain_disclaimer_text)).setText(L.getString(R.string.OPTION_CHAIN_DISCLAIMER));
        // Dismissing is the only action wired here, so the tap closes the sheet and returns no
        // result.
        view.findViewById(R.id.option_chain_disclaimer_ok).setOnClickListener(v -> dismiss());
        return view;
    }
}
