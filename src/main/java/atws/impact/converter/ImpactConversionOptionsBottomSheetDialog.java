/*
 * Bottom sheet offering two actions for one currency, which newInstance stores in the fragment's
 * arguments. Either button starts the impact currency converter for that currency and then
 * dismisses the sheet.
 */
package atws.impact.converter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.fxconversion.BaseCloseCurrencyBottomSheetFragment;
import atws.app.R;

/**
 * Sheet of a cash row in the impact portfolio: convert the currency, or close its whole balance,
 * in the impact currency converter.
 */
public class ImpactConversionOptionsBottomSheetDialog extends BaseCloseCurrencyBottomSheetFragment {
    private static final String CURRENCY = "atws.impact.converter.currency";

    public static ImpactConversionOptionsBottomSheetDialog newInstance(String currency) {
        ImpactConversionOptionsBottomSheetDialog sheet = new ImpactConversionOptionsBottomSheetDialog();
        Bundle args = new Bundle();
        args.putString(CURRENCY, currency);
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.impact_conversion_options_sheet, container, false);
        // requireArguments throws when the sheet has no arguments, for example when it was not
        // made by newInstance.
        String currency = requireArguments().getString(CURRENCY);
        ((TextView) view.findViewById(R.id.currency_title)).setText(currency);
        view.findViewById(R.id.convert_currency).setOnClickListener(v -> open(currency, false));
        // Passing true makes getStartIntent open the close-currencies screen instead of the
        // converter, and that intent does not carry the currency.
        view.findViewById(R.id.close_balance).setOnClickListener(v -> open(currency, true));
        return view;
    }

    private void open(String currency, boolean closeBalance) {
        startActivity(ImpactCurrencyConverterActivity.getStartIntent(requireContext(), currency, closeBalance));
        dismiss();
    }
}
